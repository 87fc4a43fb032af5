package com.cytavel.platform.accountinfo.useraccount.model

/**
 * The user account: its status (-1 and -2 mark a deposit being returned), its certification, and
 * whether a frozen account's deposit return failed.
 */
class UserAccountInfo {
    var accountStatus: Int = 0
    var certStatus: Int = 0
    var freezeReturnFault: Boolean = false
    var balance: Double = 0.0
}

package com.cytavel.platform.accountinfo.walletaccount.model

/**
 * The wallet: its balance, below zero when the user owes.
 */
class WalletAccountInfo {
    var accountBalance: Double = 0.0
}

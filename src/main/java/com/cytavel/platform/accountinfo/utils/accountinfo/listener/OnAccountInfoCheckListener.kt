package com.cytavel.platform.accountinfo.utils.accountinfo.listener

import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo

/**
 * Told the account and the wallet once both were asked for; either is null when it could not be loaded.
 */
interface OnAccountInfoCheckListener {
    fun onChecked(userAccountInfo: UserAccountInfo?, walletAccountInfo: WalletAccountInfo?)
}

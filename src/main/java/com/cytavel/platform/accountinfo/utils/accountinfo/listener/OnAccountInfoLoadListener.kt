package com.cytavel.platform.accountinfo.utils.accountinfo.listener

import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo

/**
 * Told the account and the wallet when both loaded, or the first failure.
 */
interface OnAccountInfoLoadListener {
    fun onLoaded(userAccountInfo: UserAccountInfo, walletAccountInfo: WalletAccountInfo)

    fun onLoadFailed(code: Int, msg: String?)
}

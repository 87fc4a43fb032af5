/*
 * Combines the user-account and wallet-account caches into two callback-based lookups. Both start
 * with UserAccountCache.load and go on to WalletAccountInfoCache.load only from inside its
 * callbacks, so the wallet request is issued after the user-account result arrives.
 * checkAccountInfo tolerates failures by passing nulls to onChecked. loadAccountInfo needs both
 * loads to succeed and otherwise forwards the failing code and message to onLoadFailed.
 */
package com.cytavel.platform.accountinfo.utils.accountinfo

import android.content.Context
import com.cytavel.platform.accountinfo.listener.OnLoadFailListener
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener
import com.cytavel.platform.accountinfo.useraccount.UserAccountCache
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.utils.accountinfo.listener.OnAccountInfoCheckListener
import com.cytavel.platform.accountinfo.utils.accountinfo.listener.OnAccountInfoLoadListener
import com.cytavel.platform.accountinfo.walletaccount.WalletAccountInfoCache
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo

class AccountInfoUtils {

    companion object {

        /**
         * A user-account failure does not stop the check: its code and message are dropped, and
         * the wallet is still loaded with null user info.
         */
        @JvmStatic
        fun checkAccountInfo(context: Context, listener: OnAccountInfoCheckListener) {
            UserAccountCache.load(context, object : OnLoadSuccessListener<UserAccountInfo> {
                override fun onLoadSuccess(userAccountInfo: UserAccountInfo) {
                    checkWalletAccount(context, listener, userAccountInfo)
                }
            }, object : OnLoadFailListener {
                override fun onLoadFail(code: Int, msg: String?) {
                    checkWalletAccount(context, listener, null)
                }
            })
        }

        /**
         * Both results are delivered together in onLoaded. If the user load fails, the wallet is
         * never requested, and a wallet failure discards the user info already loaded.
         */
        @JvmStatic
        fun loadAccountInfo(context: Context, listener: OnAccountInfoLoadListener) {
            UserAccountCache.load(context, object : OnLoadSuccessListener<UserAccountInfo> {
                override fun onLoadSuccess(userAccountInfo: UserAccountInfo) {
                    WalletAccountInfoCache.load(
                        context,
                        object : OnLoadSuccessListener<WalletAccountInfo> {
                            override fun onLoadSuccess(walletAccountInfo: WalletAccountInfo) {
                                listener.onLoaded(userAccountInfo, walletAccountInfo)
                            }
                        },
                        object : OnLoadFailListener {
                            override fun onLoadFail(code: Int, msg: String?) {
                                listener.onLoadFailed(code, msg)
                            }
                        }
                    )
                }
            }, object : OnLoadFailListener {
                override fun onLoadFail(code: Int, msg: String?) {
                    listener.onLoadFailed(code, msg)
                }
            })
        }

        /**
         * Shared tail of checkAccountInfo; info is the loaded user account, or null after a failed
         * user load.
         */
        private fun checkWalletAccount(
            context: Context,
            listener: OnAccountInfoCheckListener,
            info: UserAccountInfo?
        ) {
            WalletAccountInfoCache.load(
                context,
                object : OnLoadSuccessListener<WalletAccountInfo> {
                    override fun onLoadSuccess(walletAccountInfo: WalletAccountInfo) {
                        listener.onChecked(info, walletAccountInfo)
                    }
                },
                object : OnLoadFailListener {
                    // The wallet failure code and message are dropped, so the listener only sees a
                    // null wallet next to whatever user info was passed in, and both arguments can
                    // be null.
                    override fun onLoadFail(code: Int, msg: String?) {
                        listener.onChecked(info, null)
                    }
                }
            )
        }

    }
}

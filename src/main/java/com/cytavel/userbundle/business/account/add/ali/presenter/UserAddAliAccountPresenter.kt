/*
 * Presenter contract for binding an Alipay account. handleIntent takes the starting intent, and
 * submit takes the account and the holder's name. The nested View shows the account, a name, the
 * submit button's state, errors, loading and messages, and declares finishAffinity.
 */
package com.cytavel.userbundle.business.account.add.ali.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * Binding an Alipay account for withdrawals, authorised in Alipay.
 */
interface UserAddAliAccountPresenter : BasePresenter {

    fun handleIntent(intent: Intent)

    fun submit(account: String?, userAccountName: String?)

    interface View : ErrorMessageView, LoadingView, MessageView {
        fun setAccount(aliAccount: String?)

        fun showName(name: String)

        fun setSubmitEnabled(enabled: Boolean)

        fun finishAffinity()
    }
}

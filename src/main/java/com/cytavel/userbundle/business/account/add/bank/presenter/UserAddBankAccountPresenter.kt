/*
 * Presenter contract for binding a bank card. initWithIntent takes the starting intent,
 * bindBankAccount takes the card number, and toggleProtocol and openProtocol handle the agreement.
 * The nested View shows the user's name and ID card, the agreement icon by resource id, errors,
 * loading and messages, and declares finishAffinity.
 */
package com.cytavel.userbundle.business.account.add.bank.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * Binding a bank card for withdrawals, with the card owner's agreement.
 */
interface UserAddBankAccountPresenter : BasePresenter {

    fun initWithIntent(intent: Intent)

    fun bindBankAccount(cardAccount: String?)

    fun toggleProtocol()

    fun openProtocol()

    interface View : ErrorMessageView, LoadingView, MessageView {
        fun setUserInfo(name: String?, idCard: String?)

        fun setProtocolIcon(iconId: Int)

        fun finishAffinity()
    }
}

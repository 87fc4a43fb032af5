/*
 * Presenter behind the bank-card binding screen, holding the withdraw type read from the intent
 * and whether the agreement is checked. initWithIntent stores the type and then fetches the user's
 * name and ID number for display. bindBankAccount validates the input and the agreement flag
 * before sending the bind request in a coroutine, and on success closes the task's activities.
 * toggleProtocol flips the flag and its icon, openProtocol routes to the agreement page, and
 * construction records a page view.
 */
package com.cytavel.userbundle.business.account.add.bank.presenter

import android.content.Context
import android.content.Intent

import com.hello.pet.R
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountInfoBean
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.api.ServiceLocator

import kotlinx.coroutines.launch

class BankAccountPresenter(context: Context, val view: UserAddBankAccountPresenter.View)
    : AbstractPresenter(context, view), UserAddBankAccountPresenter {

    /**
     * Stays empty when the launching intent has no such extra.
     */
    private var withdrawType: String = ""
    private var protocolChecked = false

    init {
        UbtUtil.addPlatformPageView("APP_红包/余额提现_绑卡", null)
    }

    override fun initWithIntent(intent: Intent) {

        intent.extras?.let {
            withdrawType = it.getString("user_open_withdraw_type") ?: ""
        }

        requestBindingInfo()
    }

    private fun requestBindingInfo() {

        coroutine.launch {

            val api = ServiceLocator.createPlatformService(UserAccountService::class.java)

            // The request is keyed by the user guid from the local user store; on failure nothing
            // here touches the view.
            val reply = api.getBindingCardAccountInfo(GetAccountBindCardInfoRequest(DbAccessorManager.getInstance().userDBAccessor.userGuid)).awaitHiResponseWithCallback(this@BankAccountPresenter)

            if (reply.isSuccess) {
                val infoBean = reply.data as UserAccountInfoBean
                view.setUserInfo(infoBean.name, infoBean.idCard)
            }
        }
    }

    /**
     * Checks run in order and the first failure shows a message and returns without a request: a
     * 15-char number gets the card error, a 16-char number with the agreement unchecked gets the
     * agreement prompt.
     */
    override fun bindBankAccount(cardAccount: String?) {

        if (cardAccount.isNullOrEmpty()) {
            view.showMessage(getString(R.string.user_string_withdrawal_input_bank_card_account_error))
            return
        }

        if (cardAccount.length < 16) {
            view.showMessage(getString(R.string.user_string_withdrawal_input_bank_card_account_error))
            return
        }

        if (!protocolChecked) {
            view.showMessage(getString(R.string.user_please_read_info_auth_text))
            return
        }

        view.showLoading()

        coroutine.launch {
            val api = ServiceLocator.createPlatformService(UserAccountService::class.java)

            // Withdraw type "2" maps to "balanceWithdraw"; any other value, including the empty
            // default, sends null.
            val reply = api.bindCard(BindCardRequest(DbAccessorManager.getInstance().userDBAccessor.userGuid, cardAccount, UserAccountType.BANK_ACCOUNT.bindingCardType,
                "", "",
                when (withdrawType) {
                    "2" -> "balanceWithdraw"
                    else -> null
                })).awaitHiResponseWithCallback(this@BankAccountPresenter)

            // finishAffinity closes this activity and the ones below it in the same task.
            if (reply.isSuccess) {
                view.hideLoading()
                view.showMessage(getString(R.string.user_string_add_account_success))
                view.finishAffinity()
            }
        }
    }

    override fun toggleProtocol() {

        // The icon is chosen from the old state before the flip: false shows the checked icon,
        // then the flag becomes true.
        view.setProtocolIcon(
            if (protocolChecked) R.drawable.user_protocol_uncheck_icon else R.drawable.user_protocol_check_icon
        )

        protocolChecked = !protocolChecked
    }

    /**
     * Opens the agreement web page at a fixed address through the router.
     */
    override fun openProtocol() {
        RouterBuilder.from(context)
            .url("https://m.app.example/h5/latest/article.html?guid=3da615269b6b4546b94c3b544d02ae6f").start()
    }
}

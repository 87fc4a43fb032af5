/*
 * Drives the screen that links an Alipay account to the user. handleIntent reads the extras, fills
 * the account field and loads the user's name for display. submit validates the input, locks the
 * UI and then takes one of two paths. One path pre-verifies with the server, opens Alipay
 * authorization and binds with the returned auth code and verifyId. The other binds directly.
 * openType and needAuthSwitch are set by handleIntent and read later by submit and bindCard, so
 * handleIntent must run first.
 */
package com.cytavel.userbundle.business.account.add.ali.presenter

import android.content.Context
import android.content.Intent
import android.util.Patterns
import com.hello.pet.R
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.alipayauth.model.entity.OnAliPayAuthListener
import com.cytavel.alipayauth.provider.AliAuthManager
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.publicbundle.util.StringUtils
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.model.api.BindAliPayPreVerifyRequest
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.utils.AccountStatusUtils
import kotlinx.coroutines.launch

class AliAccountPresenter(context: Context, val view: UserAddAliAccountPresenter.View) : AbstractPresenter(context, view),
    UserAddAliAccountPresenter {

    /**
     * Only the value "2" changes anything: bindCard then sends "balanceWithdraw" as the last
     * request field, and any other value sends null.
     */
    private var openType = ""
    /**
     * Chooses the submit path: true (the default) goes through pre-verify and Alipay
     * authorization, false binds at once without an auth code.
     */
    private var needAuthSwitch = true

    init {
        // Records a platform page view once, when the presenter is constructed.
        UbtUtil.addPlatformPageView("APP_\u7ea2\u5305/\u4f59\u989d\u63d0\u73b0_\u7ed1\u5b9a\u652f\u4ed8\u5b9d", null)
    }

    /**
     * intent参数配置
     */
    override fun handleIntent(intent: Intent) {
        // With no extras the fields keep their defaults and the account field is not set, but the
        // name lookup below still runs.
        intent.extras?.run {
            openType = getString("user_open_type", "")
            this@AliAccountPresenter.needAuthSwitch =
                    getBoolean("bind_ali_pay_need_auth_switch", true)
            val userAccount = getString("key_ali_account", "")
            view.setAccount(userAccount)
        }
        //加载绑卡信息
        loadBindingCardInfo()
    }

    private fun loadBindingCardInfo() {
        view.showLoading()
        // The loading indicator is hidden and the name shown only when the response succeeds.
        coroutine.launch {
            val resp = ServiceLocator.createPlatformService(UserAccountService::class.java)
                .getBindingCardAccountInfo(
                    GetAccountBindCardInfoRequest(
                        DbAccessorManager.getInstance().userDBAccessor.userGuid
                    )
                ).awaitHiResponseWithCallback(this@AliAccountPresenter)
            if (!resp.isSuccess) {
                return@launch
            }
            view.hideLoading()
            var userAccountName = resp.data.name
            userAccountName = StringUtils.checkString(userAccountName)
            view.showName(userAccountName)
        }
    }

    override fun submit(account: String?, userAccountName: String?) {
        val userAccount = account
        if (userAccount.isNullOrEmpty()) {
            view.showMessage(context.getString(R.string.user_string_withdrawal_input_account_error))
            return
        }
        // The account passes if it matches the email pattern, or else if it is all digits, starts
        // with "1" and is exactly 11 long. For example, "13800000000" passes, while the 10-digit
        // "1380000000" shows the error.
        if (!Patterns.EMAIL_ADDRESS.matcher(userAccount).matches()) {
            if (!AccountStatusUtils.isNumber(userAccount) ||
                !(userAccount.startsWith("1") && userAccount.length == 11)
            ) {
                view.showMessage(context.getString(R.string.user_string_withdrawal_input_account_error))
                return
            }
        }

        // A missing name returns without a message, before the UI is locked, so the form stays
        // usable.
        if (userAccountName.isNullOrEmpty()) {
            return
        }

        // The submit button stays disabled until a failure path re-enables it or success finishes
        // the screen, so one tap sends one request chain.
        view.showLoading()
        view.setSubmitEnabled(false)

        if (needAuthSwitch) {
            startAliAuth(account, userAccountName)
        } else {
            bindCard(account, null, null)
        }
    }

    /**
     * 绑定支付宝账户到服务器
     */
    private fun bindCard(account: String?, authCode: String?, verifyId: String?) {
        // On the direct path authCode and verifyId are null. After authorization they carry the
        // Alipay auth code and the pre-verify verifyId.
        coroutine.launch {
            val resp = ServiceLocator.createPlatformService(UserAccountService::class.java)
                .bindCard(
                    BindCardRequest(
                        DbAccessorManager.getInstance().userDBAccessor.userGuid,
                        account,
                        UserAccountType.ALI_ACCOUNT.bindingCardType,
                        authCode,
                        verifyId,
                        if (openType == "2") "balanceWithdraw" else null
                    )
                ).awaitHiResponseWithCallback(this@AliAccountPresenter)
            // On failure the UI is unlocked so the user can retry. On success the screen is not
            // unlocked, because it closes.
            if (!resp.isSuccess) {
                view.hideLoading()
                view.setSubmitEnabled(true)

                return@launch
            }
            view.hideLoading()
            //绑定成功，返回
            this@AliAccountPresenter.view.showMessage(getString(R.string.user_string_add_account_success))
            // Closes this activity together with the activities below it in the task.
            this@AliAccountPresenter.view.finishAffinity()
        }
    }

    /**
     * 预校验通过后拉起支付宝授权，授权成功后绑定账户
     */
    private fun startAliAuth(
        account: String?,
        userAccountName: String
    ) {
        coroutine.launch {
            // This request uses awaitHiResponse without the presenter callback, so a failure here
            // is handled only by the else branch below.
            val response = ServiceLocator.createPlatformService(UserAccountService::class.java)
                .getBindAliPayPreVerifyInfo(
                    BindAliPayPreVerifyRequest(
                        DbAccessorManager.getInstance().userDBAccessor.userGuid,
                        account,
                        userAccountName
                    )
                ).awaitHiResponse()
            if (response.isSuccess) {
                AliAuthManager(context).apply {
                    // The listener is registered before startAuth so that the result of this
                    // authorization is delivered to it.
                    setIAuthGrantListener(object :
                        OnAliPayAuthListener {
                        override fun onAuthSuccess(result: AliAuthResultModel) {
                            // Each result is logged with its status and whether the page is
                            // finishing, before that check decides whether to go on.
                            val extraData = hashMapOf<String, String>()
                            extraData["status"] = "success"
                            extraData["pageStatus"] = AccountStatusUtils.isFinishing(context).toString()
                            UbtUtil.addPlatformPageView("platform_alipay", extraData)
                            if (AccountStatusUtils.isFinishing(context)) return

                            val authCode = result.authCode
                            // verifyId comes from the pre-verify response captured by this
                            // closure, linking the bind request to that pre-verification.
                            bindCard(account, authCode, response.data.verifyId)
                        }

                        override fun onAuthFail(result: AliAuthResultModel) {
                            val extraData = hashMapOf<String, String>()
                            extraData["status"] = "fail"
                            extraData["pageStatus"] = AccountStatusUtils.isFinishing(context).toString()
                            UbtUtil.addPlatformPageView("platform_alipay", extraData)
                            if (AccountStatusUtils.isFinishing(context)) return

                            view.hideLoading()
                            view.setSubmitEnabled(true)
                            view.showMessage(context.getString(R.string.user_string_ali_auth_un_auth_finish))
                        }
                    })
                    val aliPayAuthInfo =
                        AliPayAuthInfo().apply { orderInfo = response.data.authParams }
                    startAuth(aliPayAuthInfo)
                }
            } else {
                // If the page is already finishing, the view is left untouched.
                if (AccountStatusUtils.isFinishing(context)) return@launch
                view.hideLoading()
                view.setSubmitEnabled(true)
                view.showMessage(context.getString(R.string.user_string_ali_auth_un_auth_finish))
            }
        }
    }
}

/*
 * Drives the login screen: construction starts a logout task and prepares quick login, then
 * parseIntent reads whether the screen came from a token-invalid page, picks the starting strategy
 * and sets it up through LoginStrategyManager. The Alipay path fetches an auth info string and
 * hands it to the Alipay platform. It then exchanges the returned authCode for a login and routes
 * the server reply to success handling, phone confirmation, SMS or voice verification, or an
 * identity check that ends in a token login. Replies arrive in coroutines on the presenter's scope
 * or through an auto-disposed Rx observer on the main thread. The fromTokenInvalid flag, set in
 * parseIntent, is shared by strategy setup and exitLogin.
 */
package com.cytavel.userbundle.business.login.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.hello.pet.R
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutTask
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.DeviceParamUtil
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.utils.RegisterIdUtil
import com.cytavel.router.HelloRouter
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.userbundle.api.ApiServiceLocator
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.verify.IdentityVerifier
import com.cytavel.userbundle.business.confirmphone.UserConfirmPhoneActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckPresenter
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.loginstrategy.LoginStrategyManager
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginHelper
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.business.unreadmessage.UnreadMessageQuery
import com.cytavel.userbundle.config.ThirdPartyAuthTracker
import com.cytavel.userbundle.utils.AccountStatusUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Date
import kotlinx.coroutines.launch

/**
 * The view is also cast to ILoginCheck.View when loginCheck is first used, so the object passed in
 * must implement both interfaces or that first use throws ClassCastException.
 */
class LoginPresenterImpl(context: Context, val view: NewLoginPresenter.View) : AbstractPresenter(context, view), NewLoginPresenter {

    /**
     * Written only in parseIntent, so anything that reads it before parseIntent runs sees false.
     */
    private var fromTokenInvalid = false  // 是否是从失效页过来
    /**
     * Lazy, so the cast on view happens only when a login succeeds, not at construction.
     */
    private val loginCheck by lazy { LoginCheckPresenter(context, view as ILoginCheck.View) }
    private val loginStrategyManager by lazy { LoginStrategyManager(context) }

    /**
     * Runs before parseIntent: a logout task whose callbacks ignore the result, then
     * QuickLoginHelper.prepare with false as its second argument.
     */
    init {
        logout()
        QuickLoginHelper.prepare(context, false)
    }

    override fun parseIntent(intent: Intent) {
        fromTokenInvalid = intent.getBooleanExtra(EXTRA_FROM_TOKEN_INVALID, false)
        // The flag is also stored in the sp_user_login preferences under
        // user_login_is_from_token_invalid.
        SharedPrefs.getInstance(context, "sp_user_login").putBoolean("user_login_is_from_token_invalid", fromTokenInvalid)
        val isOpenQuickLogin = intent.getBooleanExtra("isOpenQuickLogin", false)
        // DEFAULT needs both a non-null platform type and the isOpenQuickLogin extra; for example,
        // a missing extra reads as false and yields NORMAL even when a platform type exists.
        val needLoginStrategy = if (MobTechAuthUtil.getPlatformType(context) != null && isOpenQuickLogin) LoginStrategy.DEFAULT else LoginStrategy.NORMAL
        // Must run before getCurrentStrategy below so the manager already holds the strategy and
        // its fragment.
        setLoginStrategy(needLoginStrategy)
        ThirdPartyAuthTracker.appendTracePoint("loginStrategy:$needLoginStrategy")
        // 初始化当前登录策略
        loginStrategyManager.getCurrentStrategy()?.let {
            val args = Bundle()
            args.putBoolean(EXTRA_FROM_TOKEN_INVALID, fromTokenInvalid)
            // The first strategy is always set up with the back icon hidden; only
            // switchLoginStrategy to NORMAL shows it.
            args.putBoolean(EXTRA_BACK_ICON_VISIBLE, false)
            it.setUp(args)
        }
        ThirdPartyAuthTracker.reportTrace()
    }

    override fun loginWithAlipay() {
        val clickEvent = ClickButtonEvent("usr", "user_login", "usr_click_alipay")
        clickEvent.let { UbtTracker.getInstance().track(it) }

        // Read before the request, so the tracking after the await uses the strategy that was
        // active at the tap.
        val curLoginStrategyMode = loginStrategyManager.getCurrentStrategy()
        view.showLoading()
        coroutine.launch {
            // Suspends until the auth info reply; only isSuccess and isApiFailed are handled, and
            // any other outcome goes straight to the tracking below.
            val response = ServiceLocator.createPlatformService(LoginService::class.java).getAuthInfo(AuthAction()).awaitHiResponse()
            view.hideLoading()
            when {
                response.isSuccess -> {
                    startAlipayAuth(response.data)
                }
                response.isApiFailed -> {
                    // 失败点埋点
                    AccountStatusUtils.reportFailure(context, response.code, response.msg, 1, "支付宝登陆授权环节失败")
                }
            }

            // This tracking and the begin-time save run after every reply, whatever its outcome.
            UbtUtil.addPlatformCustomEvent("click_alipay_login")
            // 保存支付宝授权起始时间
            SharedPrefs.getInstance(context, "sp_user_login_action_begin_time_config").putString("user_login_action_begin_time", AccountStatusUtils.formatDate(Date()))
            // Only QUICK reports the quick login page; NORMAL and DEFAULT both report the plain
            // login page.
            when (curLoginStrategyMode?.getStrategyType()) {
                LoginStrategy.QUICK -> {
                    // 一键登录页
                    UbtUtil.addPlatformClickBtn("APP_一键登录页", "APP_登录_支付宝快登")
                }
                else -> {
                    // 普通登陆页
                    UbtUtil.addPlatformClickBtn("APP_登录页", "APP_登录_支付宝快登")
                }
            }

        }
    }

    /**
     * 启动支付宝授权
     */
    private fun startAlipayAuth(infoEntity: AuthInfo?) {
        view.hideLoading()
        // Returns without any message when the server gave no info string.
        if (infoEntity == null || TextUtils.isEmpty(infoEntity.infoStr)) {
            return
        }
        val aliPayAuthInfo = AliPayAuthInfo()
        aliPayAuthInfo.orderInfo = infoEntity.infoStr
        // If no platform is registered under ALIPAY, the result is null and the auth step is
        // skipped.
        val aliPlatform = HelloThirdPartyAuth.getTargetPlatform("ALIPAY") as AliPayPlatform?
        aliPlatform?.let {
            it.startAuth(context, aliPayAuthInfo, object : AuthListener<Any> {
                override fun onSuccess(authResult: Any?) {
                    // 成功后进行登陆
                    onAuthResult(authResult as AliAuthResultModel?)
                }

                /**
                 * 支付宝授权成功，返回 authCode 请求登陆
                 */
                fun onAuthResult(model: AliAuthResultModel?) {
                    // A null model or authCode is still passed on, so loginByAuthCode sends a null
                    // code.
                    loginByAuthCode(model?.authCode)
                }

                override fun onFailed(code: String, errMsg: String) {
                    view.showMessage(errMsg)
                    // 失败点埋点
                    AccountStatusUtils.reportFailure(context, code, errMsg, 1, "支付宝登陆授权环节失败")
                    EasyBikeLog.error("Login ali fail , code:$code, msg:$errMsg")
                }
            })
        }
    }

    /**
     * 用支付宝授权时返回的 authCode 登陆
     */
    private fun loginByAuthCode(authCode: String?) {
        view.showLoading()
        coroutine.launch {
            // Sends the authCode together with the device parameters from DeviceParamUtil.
            val response = ServiceLocator.createPlatformService(LoginService::class.java).loginByAuth(LoginAuthAction(authCode, DeviceParamUtil.getDeviceParam(context))).awaitHiResponse()
            view.hideLoading()
            when {
                response.isSuccess -> {
                    handleLoginSuccess(response.data)
                }
                response.isApiFailed -> {
                    handleLoginFailed(response.data, response.code, response.msg)
                }
            }
        }
    }

    /**
     * 处理登陆成功结果
     */
    private fun handleLoginSuccess(data: LoginInfo?) {
        view.hideLoading()
        // A reply without a token is treated as a failure even though the request reported
        // success.
        if (data == null || TextUtils.isEmpty(data.token)) {
            view.showMessage(context.getString(R.string.ali_login_fail))
            return
        }
        // A new user fires three register events: attribution with the guid, the signup custom
        // event, and __register with the guid converted by RegisterIdUtil.
        if (data?.isUserFirstLogin == true) { //当前是否为新用户
            AttributionEventHelper.addAttributionEvent("market_register", data?.guid)
            UbtUtil.addPlatformCustomEvent("signup")
            AccountStatusUtils.trackEvent(context, RegisterIdUtil.convert(data?.guid), "__register")
        }
        // Hands the login info to LoginCheckPresenter with 2 as the first argument; the login
        // click event is tracked afterwards.
        loginCheck.onLoginSuccess(2, data)
        val clickEvent = ClickButtonEvent("usr", "user_login", "usr_alipay_login")
        clickEvent.let { UbtTracker.getInstance().track(it) }
    }

    /**
     * 处理登陆失败结果
     */
    private fun handleLoginFailed(data: LoginInfo?, code: Int, msg: String?) {
        // Every failure is logged with its code, mobile and message before the branch is chosen.
        EasyBikeLog.error("Login ali fail , code:$code,mobile:${data?.mobile},msg:$msg")
        when (code) {
            // Code 7001 passes the LoginInfo under the LoginInfo key to UserConfirmPhoneActivity
            // and closes this view.
            7001 -> {
                EasyBikeLog.warn("Login ali fail , code:$code,mobile:${data?.mobile}")
                val bundle = Bundle()
                bundle.putSerializable("LoginInfo", data)
                UserConfirmPhoneActivity.start(context, bundle)
                view.finish()
            }
            // Code 7000 shows the message only when one is present, then always tries verification
            // from verifyType.
            7000 -> {
                EasyBikeLog.warn("Login ali fail , code:$code,mobile:${data?.mobile},verifyType:${data?.verifyType}")
                if (!msg.isNullOrEmpty()) {
                    onFailed(code, msg)
                }
                dispatchVerification(data)
            }
            // Code 6005 starts identity verification with the reply's authUrl and authToken and no
            // extra info.
            6005 -> {
                verifyAccount(data?.authUrl, data?.authToken, null)
            }
            else -> {
                // Every other code shows the error and reports it with the same failure label used
                // for the auth step.
                onFailed(code, msg)
                // 失败点埋点
                AccountStatusUtils.reportFailure(context, code, msg, 1, "支付宝登陆授权环节失败")
            }
        }
    }

    /**
     * 发送短信验证码
     */
    private fun sendSmsCode(mobile: String) {
        // Observed on the main thread and bound to the presenter through autoDispose, so callbacks
        // stop once the presenter is disposed.
        ApiServiceLocator.createService(LoginService::class.java).sendCaptcha(CaptchaAction(null, mobile, "1"))
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(this.autoDispose())
                .subscribe(object : ApiObserver<CaptchaInfo>(this@LoginPresenterImpl) {

                    override fun onApiSuccess(data: CaptchaInfo) {
                        super.onApiSuccess(data)
                        EasyBikeLog.warn("Login ali sendCodeV2 success , mobile:$mobile")
                        // The verification page opens only when isOk is true; otherwise nothing
                        // follows the log line.
                        if (data.isOk) {
                            openVerificationCode(mobile)
                        }
                    }

                    override fun onApiFailed(code: Int, msg: String?) {
                        EasyBikeLog.warn("Login ali sendCodeV2 fail , code:$code,mobile:$mobile")
                        when (code) {
                            // Code 115 falls back to the voice code page for the same mobile; any
                            // other code goes to the presenter's onFailed.
                            115 -> {
                                openVoiceCode(mobile)
                            }
                            else -> {
                                this@LoginPresenterImpl.onFailed(code, msg)
                            }
                        }
                    }

                })
    }

    /**
     * 触发验证方式
     */
    private fun dispatchVerification(data: LoginInfo?) {
        if (data == null) {
            return
        }
        // Any other verifyType, including null, does nothing, and the view stays open.
        when (data.verifyType) {
            "sms_verification_code" -> {
                val mobile = data.mobile
                sendSmsCode(mobile)
            }
            "voice_verification_code" -> {
                val mobile = data.mobile
                openVoiceCode(mobile)
            }
        }
    }

    /**
     * 打开验证码登陆页面
     */
    private fun openVerificationCode(mobile: String) {
        // Both verification pages finish this view right after starting.
        VerificationCodeActivity.start(context, mobile, 6)
        view.finish()
    }

    /**
     * 打开语音验证码登陆页面
     */
    private fun openVoiceCode(mobile: String) {
        VoiceCodeActivity.start(context, mobile, 6)
        view.finish()
    }

    /**
     * 验证登陆账号是否为本人
     */
    private fun verifyAccount(authUrl: String?, authToken: String?, extraInfo: String?) {
        // Either value missing or empty shows the quick login failure text instead of verifying.
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.login_quick_login_fail))
            return
        }
        // On success the value from the verifier is used as a token for loginByToken; on failure
        // only a message is shown.
        IdentityVerifier.startVerify(context, authUrl, authToken, extraInfo, {
            loginByToken(it)
        }, {
            view.showMessage(getString(R.string.user_string_account_verify_fail))
        })
    }

    private fun loginByToken(token: String?) {
        view.showLoading()
        coroutine.launch {
            val response = IdentityVerifier.verifyLogin(token)
            view.hideLoading()
            // Handled exactly like the Alipay reply, so a 6005 reply here starts identity
            // verification again.
            when {
                response.isSuccess -> {
                    handleLoginSuccess(response.data)
                }
                response.isApiFailed -> {
                    handleLoginFailed(response.data, response.code, response.msg)
                }
            }
        }
    }

    override fun setLoginStrategy(loginStrategy: LoginStrategy) {
        loginStrategyManager.setLoginStrategy(loginStrategy)
        // The fragment is resolved after the strategy is stored, so the class comes from the
        // manager's updated state.
        loginStrategyManager.setStrategyFragment(getStrategyFragment())
    }

    override fun switchLoginStrategy(curLoginStrategyMode: LoginStrategy) {
        // Toggles: NORMAL becomes QUICK, while QUICK or DEFAULT becomes NORMAL.
        val newLoginStrategyMode = if (curLoginStrategyMode == LoginStrategy.NORMAL) LoginStrategy.QUICK else LoginStrategy.NORMAL
        setLoginStrategy(newLoginStrategyMode)
        loginStrategyManager.getCurrentStrategy()?.let {
            val args = Bundle()
            args.putBoolean(EXTRA_FROM_TOKEN_INVALID, fromTokenInvalid)
            // The back icon flag is set only for NORMAL; for QUICK the key is absent from the
            // args.
            if (newLoginStrategyMode == LoginStrategy.NORMAL) {
                args.putBoolean(EXTRA_BACK_ICON_VISIBLE, true)
            }
            it.setUp(args)
        }
    }

    private fun getStrategyFragment(): Fragment? {
        // Returns null without asking the view when the manager has no fragment class.
        val clazz = loginStrategyManager.getStrategyFragmentClass() ?: return null
        return view.createFragment(clazz)
    }

    override fun cancelLogin() {
        // The cancel notice is sent only if the router finds an IAccountService, then the usual
        // exit runs.
        HelloRouter.getService(IAccountService::class.java)?.notifyLoginCancel()
        exitLogin()
    }

    override fun exitLogin() {
        // Only a screen opened from the token-invalid page refreshes unread messages and opens the
        // home route; otherwise exiting does nothing here.
        if (fromTokenInvalid) { //失效页过来要跳转主页
            UnreadMessageQuery.refresh()
            HelloRouter.buildPathRequest(context, "/app/home").start()
        }
    }

    private fun logout() {
        // The callbacks are empty and isDestroy always returns false, so the task's result is
        // never used.
        LogoutTask(context, object : LogoutCommand.Callback {
            override fun onLogoutFinish() {

            }

            override fun onFailed(errCode: Int, msg: String) {

            }

            override fun isDestroy(): Boolean {
                return false
            }
        }).execute()
    }

    companion object {
        /**
         * Key shared by the incoming intent and the Bundle given to each strategy's setUp.
         */
        const val EXTRA_FROM_TOKEN_INVALID = "isFromTokenInValid"
        const val EXTRA_BACK_ICON_VISIBLE = "isBackIconVisible"
    }
}

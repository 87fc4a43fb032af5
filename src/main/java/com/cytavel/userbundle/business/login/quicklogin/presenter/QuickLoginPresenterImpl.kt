/*
 * Runs a one-tap phone login screen: it asks the user to accept the privacy terms, gets an
 * operator token from a quick-login SDK and trades it with the backend for a session. A click goes
 * through onOneLoginClick, showProtocolDialog, startPlatformLogin and the SDK's startAuth into
 * launchQuickLogin. From there, handleLoginSuccess handles success, while handleLoginResult routes
 * server codes to SMS or voice verification, identity verification, an account-exception dialog or
 * a swipe captcha that re-sends the same token. The methods share protocolChecked and one
 * non-cancelable loading dialog, which is shown before the SDK call and hidden on the result
 * paths. Falling back to another login strategy relies on loginCallback, which setLoginCallback
 * must set first.
 */
package com.cytavel.userbundle.business.login.quicklogin.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.hello.pet.R
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.utils.RegisterIdUtil
import com.cytavel.router.HelloRouter
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.userbundle.api.ApiServiceLocator
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.verify.IdentityVerifier
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.accountexception.dialog.AccountExceptionDialogFragment
import com.cytavel.userbundle.business.login.accountexception.dialog.AccountExceptionPresenter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.LoginCheckPresenter
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.helper.LoginDialogHelper
import com.cytavel.userbundle.business.login.listener.ICreateNewAccountLoginCallback
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.utils.AccountStatusUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The constructor's context must be a BaseActivity, because init casts it right away to build
 * AccountExceptionPresenter. Any other Context makes construction throw ClassCastException.
 */
class QuickLoginPresenterImpl(context: Context, view: QuickLoginPresenter.View?) : AbstractPresenter(context, view), QuickLoginPresenter {

    /**
     * Stays null until setLoginCallback runs. Until then, every strategy switch and cancel call on
     * it silently does nothing.
     */
    private var loginCallback: ILoginCallback? = null

    //是否已勾选隐私协议
    private var protocolChecked = false

    /**
     * Set from the restored bundle. When true, a successful login also opens the home route before
     * the screen finishes.
     */
    private var fromTokenInValid = false

    /**
     * Cleared in onDetach, so later async callbacks that reach the view through ?. become no-ops
     * rather than touching a detached view.
     */
    var view: QuickLoginPresenter.View? = view

    /**
     * Built on first need in showExitDialog and then reused for later exit clicks.
     */
    private var exitDialog:EasyBikeDialog ?= null

    /**
     * Built on first need in showProtocolDialog and reused. Its accept action keeps the phoneNum
     * captured at creation time.
     */
    private var confirmDialog:EasyBikeDialog ?= null


    /**
     * Although declared lazy, it is created during construction, because init registers the
     * success listener on it.
     */
    private val loginCheckPresenter by lazy {
        LoginCheckPresenter(context, this.view)
    }

    private val swipeCaptcha by lazy {
        HelloSwipeCaptcha(context as BaseActivity, AppInfoUtil.getAppKey(context))
    }

    private val accountExceptionFragment by lazy {
        AccountExceptionDialogFragment()
    }
    private var accountExceptionPresenter: AccountExceptionPresenter? = null


    private val loadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingDialog(context)
    }

    init {
        // This is the final step of every successful login, both direct and via identity
        // verification. It disables the button, removes the shared loading dialog and closes the
        // view.
        loginCheckPresenter.setOnLoginSuccessListener {
            this.view?.setLoginBtnEnable(false)
            CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
            if (fromTokenInValid) {
                HelloRouter.buildPathRequest(context, "/app/home").start()
            }
            this.view?.finish()
        }

        // The 3 here is the same value given to loginCheckPresenter.onLoginSuccess and reported as
        // loginType. Its success callback feeds the shared handleLoginSuccess path.
        accountExceptionPresenter = AccountExceptionPresenter(
            accountExceptionFragment,
            context as BaseActivity,
            coroutine,
            3
        ).apply {
            setCallback(object : ICreateNewAccountLoginCallback {

                override fun onLoginSuccess(loginInfo: LoginInfo) {
                    handleLoginSuccess(loginInfo)
                }

                override fun onLoginFailed(code: Int, errMsg: String) {
                    this@QuickLoginPresenterImpl.view?.showMessage(errMsg)
                }

            })
        }
    }

    override fun setLoginCallback(loginCallback: Context?) {
        // The argument must implement ILoginCallback; a null or any other Context makes this cast
        // throw.
        this.loginCallback = loginCallback as ILoginCallback
    }

    override fun onOneLoginClick(phoneNum: String?, autoProtocolText: String?) {
        UbtTracker.getInstance().track(ClickButtonEvent("usr","user_login","usr_click_onelogin"))
        // Login does not start here: the protocol gate decides whether to show the confirmation
        // first or call startPlatformLogin directly.
        showProtocolDialog(autoProtocolText, phoneNum)
    }

    private fun startPlatformLogin(phoneNum: String?) {
        UbtUtil.addPlatformClickBtn("APP_一键登录页", "APP_登录_一键登录", null)
        CantCancelLoadingDialogHelper.showLoading(context, loadingDialog, getString(R.string.login_wait_info))
        // A null SDK type from the device means no quick-login platform is looked up, and the flow
        // falls back to another strategy.
        val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
        val platformType = MobTechAuthUtil.getPlatformType(context)
        val platform = if (sdkType != null) {
            HelloThirdPartyAuth.getTargetPlatform(sdkType) as QuickLoginPlatform?
        } else {
            null
        }

        if (platform == null) {
            notifyQuickStrategy()
        } else {
            platform.startAuth(context, object : AuthListener<String> {
                override fun onSuccess(response: String?) {
                    val result = response
                    if (result != null) {
                        // sdkType is non-null here, because platform can only be non-null when
                        // sdkType was. A null SDK response starts no request.
                        launchQuickLogin(
                            phoneNum,
                            result,
                            sdkType!!,
                            platformType
                        )
                    }
                }

                override fun onFailed(code: String, error: String) {
                    CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                    // SDK failure removes the loading dialog before falling back, so the user is
                    // not left blocked.
                    showLoginErrorDialog(code, error)
                }
            })

        }
    }

    private fun notifyQuickStrategy() {
        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
        loginCallback?.onSwitchLoginStrategy(LoginStrategy.QUICK)
    }

    /**
     * Despite its name, this shows no dialog. It switches the strategy and shows a fixed error
     * message, and only the APM event receives the given code and error text.
     */
    private fun showLoginErrorDialog(code: String, error: String?) {
        loginCallback?.onSwitchLoginStrategy(LoginStrategy.QUICK)
        view?.showMessage(getString(R.string.quick_login_error_mobile))
        UbtTracker.getInstance().track(ApmErrorEvent("apmError_onelogin", "usr").apply {
            putParam("errorCode", code)
            putParam("errorMsg", error)
        })
    }

    /**
     * The third argument receives the SDK type and the fourth the platform type. For SDK type CMCC
     * the raw result is the token; any other type expects a JSON object, and JSONObject throws if
     * it is not one.
     */
    private fun launchQuickLogin(phoneNum: String?, result: String, platformType: String, operatorType: String?) {
        coroutine.launch {
            val service = ServiceLocator.createPlatformService(LoginService::class.java)
            val request = QuickLoginRequest().apply {
                if (platformType == "CMCC") {
                    userToken = result
                    cardNumType = "1"
                } else {
                    JSONObject(result).run {
                        // optString returns an empty string for a missing key, so absent fields
                        // are sent as empty strings, not null.
                        processId = optString("processId")
                        userToken = optString("token")
                        authCode = optString("authCode")
                        // The label points the assignment at the request explicitly rather than at
                        // the JSONObject that is the receiver of run.
                        this@apply.opToken = optString("opToken")
                        cardNumType = "6"
                    }
                }

                // Maps the platform type to a numeric carrier code, for example CU becomes 1. An
                // unknown or null value leaves mobileType null.
                mobileType = when (operatorType) {
                    "CM" -> 0
                    "CU" -> 1
                    "CT" -> 2
                    else -> null
                }

                adCode = LocationManager.getInstance().adCode
                cityCode = LocationManager.getInstance().cityCode
                latitude = LocationManager.getInstance().currentLatLng.latitude.toString()
                longitude = LocationManager.getInstance().currentLatLng.longitude.toString()
                clientId = ClientIdUtil.getClientId(context)
            }

            // Suspends inside the presenter's coroutine until the backend replies. Nothing runs on
            // this path until the response arrives.
            val response = service.quickLogin(request).awaitHiResponse()

            if(response.isSuccess){
                // Loading stays visible here; the loginCheckPresenter success listener hides it
                // once post-login checks finish.
                handleLoginSuccess(response.data)
            }else if(response.isApiFailed){
                handleLoginResult(
                    response.data,
                    response.code,
                    response.msg,
                    phoneNum,
                    result,
                    platformType
                )
            }else{
                // Covers responses that are neither success nor API failure. The message goes
                // straight to onFailed without falling back to another strategy.
                CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                onFailed(response.code, response.msg)
            }
        }
    }


    private fun handleLoginSuccess(loginInfo: LoginInfo) {
        // Login is handed to loginCheckPresenter before any tracking, so the screen can finish
        // even though the analytics calls run after it.
        loginCheckPresenter.onLoginSuccess(3, loginInfo)
        // Only a first-time login fires the attribution and registration events. The registration
        // event is keyed by the uuid converted from the guid.
        if (loginInfo.isUserFirstLogin) {
            AttributionEventHelper.addAttributionEvent(
                "market_register",
                loginInfo.guid
            )
            UbtUtil.addPlatformCustomEvent("signup", null)
            val uuid = RegisterIdUtil.convert(loginInfo.guid)
            AccountStatusUtils.trackEvent(context, uuid, "__register")
        }
        UbtUtil.addPlatformClickBtn(
            "APP_一键登录页",
            "APP_登录_一键登录成功",
            null
        )
        val map = HashMap<String, String>()
        map.put("loginType", "3")
        UbtUtil.addPlatformCustomEvent("user.login.success", map)
        UbtTracker.getInstance().track(ClickButtonEvent("usr", "user_login", "usr_onelogin"))
    }

    /**
     * Chooses the next step from the server code. For example, 99 opens the swipe captcha, and
     * passing it re-sends the same token. Unknown codes fall back with an error, and loading is
     * hidden after every branch.
     */
    private fun handleLoginResult(loginInfo: LoginInfo?, code: Int, msg: String?, phoneNum: String?, result: String, platformType: String?) {
        when (code) {
            7000 -> {
                EasyBikeLog.log("Login fail , code:$code,mobile:${loginInfo?.mobile},verifyType:${loginInfo?.verifyType}")
                // For 7000 the server asks for an extra step chosen by verifyType. The message is
                // shown only when it is non-empty.
                dispatchVerification(loginInfo)
                if (!msg.isNullOrEmpty()) {
                    onFailed(code, msg)
                }
            }
            6005 -> {
                // For 6005 the server supplies an auth URL and token for identity verification.
                // Without both, the flow falls back with an error.
                verifyAccountToken(loginInfo?.authUrl, loginInfo?.authToken, phoneNum, result, platformType)
            }
            6001 -> {
                // For 6001, the account-exception dialog takes over. Its callbacks report success
                // through handleLoginSuccess.
                accountExceptionPresenter?.showDialog(loginInfo?.mobile, loginInfo?.verifyCode)
            }
            99 -> {
                showSwipeCaptcha(phoneNum, result, platformType)
            }
            else -> {
                showLoginErrorDialog(code.toString(), msg)
            }
        }
        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
    }

    private fun sendSmsCode(phone: String) {
        // Uses the Rx API, unlike the coroutine calls elsewhere. autoDispose ties the subscription
        // to the presenter's lifecycle, and results are delivered on the main thread.
        ApiServiceLocator.createService(LoginService::class.java)
            .sendCaptcha(CaptchaAction(null, phone, "1"))
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ApiObserver<CaptchaInfo>(this@QuickLoginPresenterImpl) {

                override fun onApiSuccess(data: CaptchaInfo) {
                    super.onApiSuccess(data)
                    // If isOk is false, nothing opens and no message is shown.
                    if (data.isOk) {
                        EasyBikeLog.log("Login sendCodeV2 success ,mobile:$phone")
                        openVerificationCodeScreen(phone)
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    EasyBikeLog.log("Login sendCodeV2 fail , code:$code,mobile:$phone,msg:$msg")
                    // Code 115 means SMS cannot be used, so the voice-code screen opens instead of
                    // showing an error.
                    if (code != 115) {
                        this@QuickLoginPresenterImpl.onFailed(code, msg)
                    } else {
                        openVoiceCodeScreen(phone)
                    }
                }
            })
    }

    private fun dispatchVerification(loginInfo: LoginInfo?) {
        // A null loginInfo, or a verifyType other than the two strings handled here, leads to no
        // action.
        loginInfo?.let {
            it.verifyType?.run {
                when (this) {
                    "sms_verification_code" -> sendSmsCode(it.mobile)
                    "voice_verification_code" -> openVoiceCodeScreen(it.mobile)
                }
            }
        }
    }

    private fun openVerificationCodeScreen(mobile: String) {
        // The quick-login view finishes right after launching, so the verification screen replaces
        // it.
        VerificationCodeActivity.start(context, mobile, 6)
        view?.finish()
    }

    private fun openVoiceCodeScreen(mobile: String) {
        VoiceCodeActivity.start(context, mobile, 6)
        view?.finish()
    }

    private fun verifyAccountToken(authUrl: String?, authToken: String?, phoneNum: String?, result: String, type: String?) {
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            showLoginErrorDialog("", getString(R.string.login_quick_login_fail))
            return
        }

        IdentityVerifier.startVerify(
            context,
            authUrl,
            authToken,
            phoneNum,
            {
                // it is the new auth token from the verifier. The original SDK result is passed
                // along so that a captcha retry can reuse it.
                launchAuthTokenLogin(it, phoneNum, result, type)
            },
            {
                view?.showMessage(getString(R.string.user_string_account_verify_fail))
            }
        )
    }

    private fun launchAuthTokenLogin(authToken: String, phoneNum: String?, result: String, type: String?) {
        // This path uses the view's own loading indicator, not the shared loading dialog.
        view?.showLoading()

        coroutine.launch {

            val response = IdentityVerifier.verifyLogin(authToken)
            // The view's loading is hidden before the response is checked. A response that is
            // neither success nor API failure then ends silently.
            view?.hideLoading()
            if(response.isSuccess){
                handleLoginSuccess(response.data)
            }else if(response.isApiFailed){
                handleLoginResult(
                    response.data,
                    response.code,
                    response.msg,
                    phoneNum,
                    result,
                    type
                )
            }
        }
    }

    private fun showSwipeCaptcha(phoneNum: String?, result: String, operatorType: String?) {
        swipeCaptcha.show(object : OnSwipeCaptchaListener {

            override fun onSuccess() {
                // The captcha callback can arrive after the activity is finishing or destroyed. In
                // that case it returns before any UI work.
                if (isActivityGone(context as BaseActivity)) {
                    return
                }
                // The SDK and platform types are read again on captcha success instead of using
                // the passed arguments. If the SDK type is null at that point, nothing happens.
                val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
                val platformType = MobTechAuthUtil.getPlatformType(context)
                if (sdkType != null) {
                    launchQuickLogin(phoneNum, result, sdkType, platformType)
                }
            }

            override fun onFail(code: Int, error: String?) {
                if (isActivityGone(context as BaseActivity)) {
                    return
                }
                // Picks the text that goes to tracking: code 2000 uses the request-error string, a
                // null error becomes empty, and any other text passes through.
                val message = if (code == 2000) {
                    getString(R.string.swipe_captcha_request_error)
                } else if (error == null) {
                    ""
                } else {
                    error
                }
                showLoginErrorDialog(code.toString(), message)
            }
        })
    }

    override fun switchLoginStrategy() {
        loginCallback?.onSwitchLoginStrategy(LoginStrategy.QUICK)
    }

    override fun onCancel() {
        loginCallback?.onLoginCancel()
    }

    override fun onSwitchAccount() {
        // Unlike switchLoginStrategy, this also records the switch-number click before switching
        // to the same strategy.
        UbtUtil.addPlatformClickBtn("APP_一键登录页", "APP_登录_切换号码", null)
        loginCallback?.onSwitchLoginStrategy(LoginStrategy.QUICK)
    }

    override fun onDetach() {
        view = null
    }

    override fun onPlatformLogin(platformType: String) {
        LoginDialogHelper.showPlatformProtocol(context, platformType)
    }

    override fun onShowProtocol() {
        LoginDialogHelper.showProtocol(context)
    }

    override fun getPlatformProtocolText(platformType: String): String {
        return LoginDialogHelper.getPlatformProtocolText(context, platformType)
    }

    /**
     * The icon is chosen before the flag flips. For example, going from unchecked to checked shows
     * the check icon, and then protocolChecked becomes true.
     */
    override fun onProtocolCheckChanged() {
        view?.refreshProtocolCheckBox(
            if (protocolChecked) R.drawable.user_icon_protocol_uncheck_new
            else R.drawable.user_icon_protocol_check_new
        )
        protocolChecked = !protocolChecked
    }

    override fun onExitClick() {
        showExitDialog()
    }

    override fun onRestoreState(bundle: Bundle) {
        fromTokenInValid = bundle.getBoolean("isFromTokenInValid")
    }

    /**
     * 未勾选协议时先弹出协议确认框，同意后再发起一键登录
     */
    private fun showProtocolDialog(autoProtocolText:String?,phoneNum:String?) {
        // Once the user accepts, protocolChecked is true, so later clicks skip the dialog and
        // start login at once.
        if (!protocolChecked) {
            if (confirmDialog == null && context != null) {

                val privacyProtocolAll = LoginDialogHelper.buildQuickLoginProtocolText(context, autoProtocolText)
                val protocolView = LoginDialogHelper.createProtocolView(context, privacyProtocolAll)

                confirmDialog = LoginDialogHelper.createProtocolDialog(context, protocolView,
                    {
                        // Accepting marks the protocol as checked before login starts, so a retry
                        // does not ask again.
                        onProtocolCheckChanged()
                        startPlatformLogin(phoneNum)
                    })
            }

            // Showing only when not already visible prevents stacking. If the dialog could not be
            // built, the call does nothing.
            if (confirmDialog?.isShowing == false) {
                confirmDialog?.show()
            }
        } else {
            startPlatformLogin(phoneNum)
        }
    }

    /**
     * 显示关闭一键登录页的提示框，包含隐私协议
     */
    private fun showExitDialog() {
        // Same gate as login: an unchecked protocol first asks for confirmation, and accepting
        // both checks it and closes the page.
        if (!protocolChecked) {
            if (exitDialog == null && context != null) {
                val content = LoginDialogHelper.buildExitProtocolText(context)
                val protocolLayout = LoginDialogHelper.createProtocolView(context, content)
                exitDialog = LoginDialogHelper.createProtocolDialog(
                    context, protocolLayout,
                    {
                        onProtocolCheckChanged()
                        closeLoginPage()
                    })
            }
            if (exitDialog?.isShowing == false) {
                exitDialog?.show()
            }
        } else {
            closeLoginPage()
        }
    }

    private fun closeLoginPage() {
        // Closing only works when hosted by LoginActivity. Any other host makes this a no-op.
        if (context is LoginActivity) {
            val activity = context as LoginActivity
            // Skips closeLogin when the activity is already going away, because dialog callbacks
            // can fire late.
            if (activity.isDestroyed || activity.isFinishing) {
                return
            }
            activity.closeLogin()
        }
    }

    private fun isActivityGone(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    /**
     * 拉取登录遇到问题列表并弹出展示
     */
    override fun onLoginProblemsClick() {
        UbtUtil.addClickBtn(
            "user_loginchange",
            "usr_login_problem",
            "usr"
        )
        UbtTracker.getInstance().track(ClickButtonEvent("usr", "user_login", "usr_problem"))

        // Starts empty and is only replaced by successful non-null data before being shown.
        var problems: MutableList<ProblemInfo> = ArrayList()
        view?.showLoading()

        coroutine.launch {
            try {
                val result = ServiceLocator.createPlatformService(LoginService::class.java)
                    .getUserConfig(UserConfigApolloAction().apply {
                        // The problem list is fetched by this config key.
                        configKey = "login.encounter.problems"
                    }).awaitHiResponse()
                view?.hideLoading()

                // An exception while showing the list is caught here and only printed, so it does
                // not reach the outer network-error handler.
                if(result.isSuccess && result.data!=null){
                    try {
                        problems = result.data
                        view?.showLoginProblemListPop(problems)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }else{
                    // A missing server message is replaced with a fixed failure text before
                    // onFailed is called.
                    result.msg = result.msg?: "获取数据失败"
                    onFailed(result.code, result.msg)
                }

            } catch (e: Exception) {
                // Any exception from the request, including a failed await, is reported as a
                // network error with code -1. Loading is not hidden on this path.
                this@QuickLoginPresenterImpl.onFailed(-1,context.resources.getString(R.string.network_error))
            }
        }
    }
}

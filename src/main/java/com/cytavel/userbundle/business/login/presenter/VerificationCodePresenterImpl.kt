/*
 * Drives the SMS verification-code screen: the typed code goes either to a login request or,
 * depending on fromType, to one of two mobile-rebinding presenters. On login, a LoginAction is
 * built and awaited in the presenter's coroutine. A success either finishes the login directly or
 * shows a history-account dialog that re-sends the same request as a change-bind call. A failure
 * is routed by server code to a swipe-captcha retry, an identity-verification login, or an error
 * message or dialog. Re-sending the code goes through SwipeCaptchaController, which can fall back
 * to an image captcha in CaptchaPresenter or to the voice-code screen. The lazy helper presenters
 * all cast the same view, so it must implement every View interface whose flow is used.
 */
package com.cytavel.userbundle.business.login.presenter

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.bundlelibrary.util.DeviceUtil
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.networking.utils.NetworkUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.verify.IdentityVerifier
import com.cytavel.userbundle.business.captcha.CaptchaPresenter
import com.cytavel.userbundle.business.captcha.ICaptcha
import com.cytavel.userbundle.business.captcha.ICaptchaCallback
import com.cytavel.userbundle.business.captcha.ICaptchaRefreshCallback
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobilePresenter
import com.cytavel.userbundle.business.changemobile.bindmobile.ChangeBindMobilePresenter
import com.cytavel.userbundle.business.changemobile.bindmobile.IChangeBindMobile
import com.cytavel.userbundle.business.login.saveLoginInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckPresenter
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaController
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.pet.view.PetAccountSureDialog
import com.cytavel.userbundle.utils.AccountStatusUtils
import com.cytavel.userbundle.utils.ModuleConfigUtils
import com.cytavel.userbundle.utils.UserTrackUtils
import kotlinx.coroutines.launch

/**
 * phone is the number every request here uses. from decides the image-captcha scene and whether
 * failures are reported; for example, from 3 (FORM_LOGIN) is sent as scene 4, while any other
 * value is sent as is.
 */
class VerificationCodePresenterImpl(
    context: Context,
    view: VerificationCodePresenter.View, private var phone: String,
     private var from: Int = 0) : AbstractPresenter(context, view), IImageCaptchaLoginViewPresenter.OnCaptchaImageListener, VerificationCodePresenter {
    /**
     * Holds the dialog last built by onFailed, so a second error that arrives while that dialog is
     * still showing is dropped.
     */
    private var loginNoticeDialog: EasyBikeDialog? = null
    /**
     * Built on first use in showSendCodeLimitDialog and reused afterwards, so repeated limit codes
     * never stack dialogs.
     */
    private var sendCodeLimitDialog: EasyBikeDialog? = null
    val view:VerificationCodePresenter.View = view

    /**
     * Each lazy presenter casts view to its own View interface on first access, and that cast
     * throws ClassCastException if the view lacks the interface.
     */
    private val iLoginCheck: ILoginCheck by lazy {
        LoginCheckPresenter(context, view as ILoginCheck.View)
    }
    private val changeBindMobileImpl: ChangeBindMobilePresenter by lazy {
        ChangeBindMobilePresenter(context, view as IChangeBindMobile.View)
    }
    private val newChangeBindMobileImpl: BindMobilePresenter by lazy {
        BindMobilePresenter(context, view as IChangeBindMobile.View)
    }
    /**
     * Receives this as its image-captcha listener, so onCaptchaClose, onCaptchaRefresh and
     * onInputFinish below are how that dialog talks back.
     */
    private val captchaImpl: CaptchaPresenter by lazy {
        CaptchaPresenter(context, view as ICaptcha.View, this)
    }

    /**
     * Runs its requests in the presenter's own coroutine scope.
     */
    private val swipeCaptchaManager: SwipeCaptchaController by lazy {
        SwipeCaptchaController(context,coroutine)
    }
    /**
     * Empty until codeNotReceived calls initDynamicConfig, which fills it from the config center.
     */
    private var notReceivedCode: String = ""
    companion object {
        /**
         * Default route used by initDynamicConfig when the module config has no value under
         * NATIVE_CODE.
         */
        const val NATIVE_URL = "https://link.example/no-captcha"
        const val CACHE_KEY = "userBusinessApp"
        const val CACHE_MODEL_CODE = "Platform"
        const val NATIVE_CODE = "user_no_captcha_url"
        const val PAGE_ID_VERIFICATION_CODE = "usr_enter_sms_code"
        const val MODULE_ID_VERIFICATION_CODE_SUCCESS = "usr_sms_code_login"
        const val MODULE_ID_VERIFICATION_CODE_FAIL = "usr_sms_code_login_fail"
        /**
         * handleLoginFail answers this code by clearing the typed code and showing the server
         * message.
         */
        const val ERROR_VERIFICATION_CODE = 107
        /**
         * These FORM_* values are compared with from and fromType: 1, 2, 4 and 5 send the typed
         * code to rebinding, and every other value sends it to login.
         */
        const val FORM_CONFIRM_PHONE_BIND_NEW_PHONE = 1

        const val FORM_CONFIRM_PHONE_BIND_OLD_PHONE = 2

        const val FORM_LOGIN = 3

        const val FORM_NEW_CONFIRM_PHONE_BIND_NEW_PHONE = 4

        const val FORM_NEW_CONFIRM_PHONE_BIND_OLD_PHONE = 5
        /**
         * 认证form  6
         */
        const val FORM_AUTHENTICATION = 6

        /**
         * login reads these SharedPrefs keys to attach the share user id, the share id and the
         * register source to the request.
         */
        const val UM_KEY_SHARE_USER_ID = "UM_KEY_SHARE_USER_ID"
        const val UM_KEY_SHARE_ID = "UM_KEY_SHARE_ID"
        const val UM_KEY_SHARE_FORM = "UM_KEY_SHARE_FORM"
    }

    override fun login(verCode: String) {
        view.showLoading(getString(R.string.login_wait_info))

        coroutine.launch {


            ModuleConfigUtils.getInitConfig()?.getVerificationCodeLoginAction()

            val loginReq = LoginAction(
                phone, verCode,
                DeviceUtil.getDeviceId(context)
            )

            // The action is set here on the request object that doBtnAction later reuses and
            // switches to change-bind.
            loginReq.action = "pet.user.app.user.userLoginRegister"

            // A missing preference gives an empty string, so the share fields are still sent, just
            // empty.
            val userContext = SharedPrefs.getInstance(context).getString(
                UM_KEY_SHARE_USER_ID, ""
            )
            val shareId = SharedPrefs.getInstance(context).getString(UM_KEY_SHARE_ID, "")
            EasyBikeLog.debug("share--> user-library shareUserId=$userContext")
            loginReq.shareUserId = userContext
            loginReq.shareId = shareId
            loginReq.setRegisterSource(
                SharedPrefs.getInstance(context).getString(
                    UM_KEY_SHARE_FORM, ""
                )
            )
            loginReq.setAgreeProtocolFlag(true)
            val loginService = ServiceLocator.createPlatformService(LoginService::class.java)
            val response = loginService.login(loginReq).awaitHiResponse()
            view.hideLoading()

            // A response that is neither a success nor an API failure gets no handling beyond the
            // hideLoading call above.
            if (response.isSuccess) {
                checkHistoryAccount(response.data,loginReq)
            } else if (response.isApiFailed) {
                handleLoginFail(response.data,response.code,response.msg,verCode)
            }


        }
    }

    /**
     * Login info is saved before iLoginCheck is told of the success with type 1, and then code 0
     * is reported to both trackers.
     */
    private fun handleLoginSuccessData(data:LoginInfo){
        saveLoginInfo(context, phone, data)
        iLoginCheck.onLoginSuccess(1, data)
        loginExpose(0)
        loginResultEvent(0)
    }

    /**
     * Only historyAccountFlag 1 opens the account-choice dialog; any other value completes the
     * login at once.
     */
    private fun checkHistoryAccount(data: LoginInfo,loginReq: LoginAction){
        if (data.historyAccountFlag == 1) {
            showHistoryAccountDialog(data,loginReq)
        } else {
            handleLoginSuccessData(data)
        }

    }

    /**
     * After the branch that matches, loginExpose(1) and loginResultEvent(1) run for every code,
     * including 99 and 6005, which start a retry. A retry that then succeeds logs 0 after this 1.
     */
    private fun handleLoginFail(data:LoginInfo?,code:Int,msg:String?,verCode: String){
        when (code) {
            ERROR_VERIFICATION_CODE -> {
                hideLoadingView()
                view.clearCodeInput()
                view.showMessage(
                    if (TextUtils.isEmpty(msg)) getString(
                        R.string.user_str_network_error
                    ) else msg
                )
                trackFailEvent()
            }
            // Code 99 opens the swipe captcha; if it succeeds, login is called again with the same
            // verCode and the whole request repeats.
            99 -> {
                hideLoadingView()
                showSwipeCaptchaByGateWay(verCode)
            }
            -10001 -> {
                hideLoadingView()
                view.showMessage(getString(R.string.user_str_network_error))
                trackFailEvent()
            }
            // Code 6005 takes the authUrl and authToken from the failure data; the loading view is
            // not hidden here, and verifyCodeLogin hides it on its own failure paths.
            6005 -> {
                verifyCodeLogin(data?.authUrl,data?.authToken,phone,verCode)
            }
            else -> {
                // Any other code goes to onFailed for a dialog and is also reported as a failure
                // of the SMS-code step.
                onFailed(code, msg)
                AccountStatusUtils.reportFailure(
                    context, code, msg, 0, "短信验证码环节失败"
                )
                trackFailEvent()
            }
        }
        loginExpose(1)
        loginResultEvent(1)
    }

    /**
     * Records the SMS-code login failure under the same page and module ids every time.
     */
    private fun trackFailEvent(){
        UserTrackUtils.trackEvent(
            "usr",
            PAGE_ID_VERIFICATION_CODE,
            MODULE_ID_VERIFICATION_CODE_FAIL
        )
    }

    /**
     * Both authUrl and authToken must be non-empty, or the login ends with the quick-login failure
     * message. When the verifier succeeds, it hands its token to newEntityVerifyCodeLogin together
     * with the kept SMS code.
     */
    private fun verifyCodeLogin(authUrl: String?,authToken: String?,phone: String, verCode: String){
        if(authUrl.isNullOrEmpty()||authToken.isNullOrEmpty()){
            hideLoadingView()
            view.showMessage(getString(R.string.login_quick_login_fail))
            trackFailEvent()
            return
        }
        IdentityVerifier.startVerify(context,authUrl,authToken,phone,{newEntityVerifyCodeLogin(it,verCode)},{
            hideLoadingView()
            view.showMessage(getString(R.string.user_string_account_verify_fail))
            trackFailEvent()
        })
    }

    /**
     * Logs in with the verifier token and skips the history-account check on success. A failure
     * goes back into handleLoginFail, so a further 6005 starts identity verification again.
     */
    private fun newEntityVerifyCodeLogin(token:String, verCode: String){
        view.showLoading()
        coroutine.launch {
            val response = IdentityVerifier.verifyLogin(token)
            view.hideLoading()
            if (response.isSuccess) {
                handleLoginSuccessData(response.data)
            } else if (response.isApiFailed) {
                handleLoginFail(response.data,response.code,response.msg,verCode)
            }
        }
    }

    /**
     * Created on first use; context must be a BaseActivity, or the cast throws at that point.
     */
    private val helloSwipeCaptcha by lazy { HelloSwipeCaptcha(context as BaseActivity, AppInfoUtil.getSystemCode(context)) }

    /**
     * verCode is the SMS code kept for the retry. 2000 replaces the message with a local string,
     * and 2001 also clears the typed code.
     */
    private fun showSwipeCaptchaByGateWay(verCode: String) {
        helloSwipeCaptcha.show(phone,object : OnSwipeCaptchaListener{
            override fun onSuccess() {
                // Repeats the full login, including the loading view, with the SMS code kept for
                // the retry.
                login(verCode)
            }

            override fun onFail(code: Int, msg: String?) {
                var message = msg
                if (code == 2000) {
                    message = getString(R.string.swipe_captcha_request_error)
                }
                if (code == 2001) {
                    view.clearCodeInput()
                }
                view.showMessage(message)
                trackFailEvent()
            }

        })
    }


    /**
     * Asks CaptchaPresenter for an image captcha with type "1" and the mapped scene, for example 4
     * when from is FORM_LOGIN. Its outcomes are tracked as send-code events: 25 for success, 23
     * for an image error and 24 for a failure. Events 23 and 24 and the failure reports are sent
     * only for the login form.
     */
    private fun initSendCaptcha(phone: String, clientToken: String?) {
        captchaImpl.requestCaptcha(
            "1",
            phone,
            clientToken,
            if (from == FORM_LOGIN) 4 else from,
            object : ICaptchaCallback {
                override fun onSuccess(captchaView: ImageCaptchaLoginView) {
                    sendCodeEvent(0, "25")
                }

                override fun onImageError() {
                    if (from == FORM_LOGIN) {
                        AccountStatusUtils.reportFailure(
                            context, "", getString(
                                R.string.captcha_image_error
                            ), 0, "图形验证码验证环节失败"
                        )
                        sendCodeEvent(0, "23")
                    }
                }

                override fun onFailed(code: Int, msg: String) {
                    // Code 115 always opens the voice-code screen as FORM_LOGIN, whatever from is,
                    // and closes this screen.
                    if (code == 115) {
                        VoiceCodeActivity.start(context, phone, FORM_LOGIN)
                        view.finish()
                    } else {
                        // Stops the countdown that resendVerificationCode or getSwipeCaptcha
                        // started before falling back to this captcha.
                        view.stopCountDown()
                        if (from == FORM_LOGIN) {
                            AccountStatusUtils.reportFailure(
                                context,
                                code,
                                msg,
                                0,
                                "图形验证码验证环节失败"
                            )
                            sendCodeEvent(0, "24")
                        }
                    }
                }
            }
        )

    }

    /**
     * Called by the image-captcha dialog through OnCaptchaImageListener when the user closes it.
     */
    override fun onCaptchaClose() {
        captchaImpl.dismissCaptchaDialog()
    }

    /**
     * A successful refresh needs no action here; a failed refresh is reported only for the login
     * form.
     */
    override fun onCaptchaRefresh() {
        captchaImpl.refreshCaptchaImage(object : ICaptchaRefreshCallback {
            override fun onFailed(code: Int, msg: String) {
                if (from == FORM_LOGIN) {
                    AccountStatusUtils.reportFailure(
                        context,
                        code,
                        msg,
                        0,
                        "图形验证码验证环节失败"
                    )
                }
            }

            override fun onSuccess() {

            }

        })
    }

    /**
     * The first callback means a swipe captcha is required, so it shows loading and fetches one.
     * The second callback gets the send result: 0 starts the countdown and logs event 22, -9999
     * starts the countdown and falls back to the image captcha, 116 or 105 shows the limit dialog,
     * 115 switches to voice code, and any other code shows msg.
     */
    override fun resendVerificationCode() {
        swipeCaptchaManager.sendCode(phone,{
            view.showLoading()
            getSwipeCaptcha(phone)
        },{ code, msg ->
            when (code) {
                0 -> {
                    view.startCountDown()
                    view.showMessage(getString(R.string.get_vercode_success))
                    sendCodeEvent(0, "22")
                }
                -9999 -> {
                    view.startCountDown()
                    initSendCaptcha(phone, null)
                }
                116,105 -> {
                    view.hideLoading()
                    showSendCodeLimitDialog(
                        context
                    )
                }
                115 -> {
                    VoiceCodeActivity.start(context, phone, FORM_LOGIN)
                    view.finish()
                }
                else -> {
                    view.showMessage(msg)
                    view.hideLoading()
                }
            }
        })

    }

    /**
     * mContext is used only for the message text, while the builder takes the presenter's context.
     */
    private fun showSendCodeLimitDialog(mContext: Context) {

        if (sendCodeLimitDialog == null) {
            sendCodeLimitDialog = EasyBikeDialog.Builder(context)
                .setMessage(mContext.getString(R.string.swipe_captcha_limit_tips)).setPositiveButton(
                getString(R.string.confirm)
            ) { dialog, which -> dialog.dismiss() }.build()
        }
        if (!sendCodeLimitDialog!!.isShowing()) {
            sendCodeLimitDialog!!.show()
        }
    }


    /**
     * On success only the loading view is hidden here. The error codes are handled as in
     * resendVerificationCode, except that 0 and 115 have no branches of their own and fall into
     * the message branch.
     */
    private fun getSwipeCaptcha(phone: String) {
        swipeCaptchaManager.getCaptcha(phone,{bgBitmap: Bitmap?, puzzleBitmap: Bitmap?, puzzleIndex: Int ->
            view.hideLoading()

        },{ code, msg ->
            when (code) {

                -9999 -> {
                    view.startCountDown()
                    initSendCaptcha(phone, null)
                }
                116,105 -> {
                    view.hideLoading()
                    showSendCodeLimitDialog(
                        context
                    )
                }
                else -> {
                    view.showMessage(msg)
                    view.hideLoading()
                }
            }
        })

    }

    /**
     * fromType, not the from field, picks the target. 1 and 2 use the older rebinding presenter, 4
     * and 5 use the newer one, which also needs encryptUid, helloMobile and aliMobile, and 3, 6 or
     * any other value logs in.
     */
    override fun onCodeInputFinished(code: String, encryptUid: String, helloMobile: String, aliMobile: String, fromType: Int) {
        when (fromType) {
            FORM_CONFIRM_PHONE_BIND_NEW_PHONE -> {
                changeBindMobileImpl.bindMobile(phone, code, true)
            }
            FORM_CONFIRM_PHONE_BIND_OLD_PHONE -> {
                changeBindMobileImpl.verifyOldMobile(phone, code)
            }
            FORM_NEW_CONFIRM_PHONE_BIND_NEW_PHONE -> {
                newChangeBindMobileImpl.bindMobileForOffLine(phone, helloMobile, aliMobile, code, encryptUid, true)
            }
            FORM_NEW_CONFIRM_PHONE_BIND_OLD_PHONE -> {
                newChangeBindMobileImpl.cancelRebindNotice(helloMobile, code, encryptUid, aliMobile)
            }
            else -> {
                login(code)
            }
        }

    }

    /**
     * With no network, no request is made; the user sees a request-error message and the loading
     * view is hidden.
     */
    override fun checkSwipeCaptcha(xOffset: Int) {
        if (NetworkUtils.isNetworkAvailable(context)) {

            // A passed check starts the countdown. On error the loading view is hidden first, code
            // 107 then does nothing more, and 115 switches to the voice-code screen.
            swipeCaptchaManager.checkCaptcha(phone,xOffset,{
                view.startCountDown()
                view.showMessage(getString(R.string.get_vercode_success))
            },{code, msg ->
                view.hideLoading()
                when (code) {
                    105,116 -> {
                        showSendCodeLimitDialog(
                            context
                        )
                    }
                    107 -> {
                    }
                    115 -> {
                        VoiceCodeActivity.start(context, phone, FORM_LOGIN)
                        view.finish()
                    }
                    else -> {
                        view.showMessage(msg)
                    }
                }

            })
        } else {
            view.showMessage(getString(R.string.user_mine_request_error))
            view.hideLoading()
        }

    }

    /**
     * Shows loading with empty text; getSwipeCaptcha hides it on every outcome.
     */
    override fun refreshSwipeCaptcha() {
        view.showLoading("")
        getSwipeCaptcha(phone)
    }

    /**
     * Passes the typed image-captcha text on; the result arrives in the callbacks that
     * initSendCaptcha registered.
     */
    override fun onInputFinish(content: String) {
        captchaImpl.submitCaptcha(content)
    }

    /**
     * A failure message is always shown, but it is reported as a voice-code step failure only for
     * the login form.
     */
    override fun sendVoiceCode() {
        view.showLoading()
        coroutine.launch {
            val loginService = ServiceLocator.createPlatformService(LoginService::class.java)
            val response = loginService.sendVoiceCode(VoiceVerificationCodeAction(phone)).awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess) {
                view.showMessage(getString(R.string.get_voice_vercode_success))
            } else if (response.isApiFailed) {
                view.showMessage(response.msg)
                if (from == FORM_LOGIN) {
                    AccountStatusUtils.reportFailure(
                        context, response.code, response.msg, 0, "语音验证码环节失败"
                    )
                }
            }
        }
    }


    /**
     * The cached route is read first, then the config value is refreshed. If the cache is null or
     * differs, the fresh value is used and stored. For example, with A cached and the config
     * returning B, B is stored and opened, so the route always ends up equal to notReceivedCode.
     */
    override fun codeNotReceived() {
        var code =
            HelloCache.getString(CACHE_KEY, HelloCacheDataSpace.HelloCacheDataSpacePlatform, null)
        initDynamicConfig()
        if (code == null || code != notReceivedCode) {
            code = notReceivedCode
            HelloCache.putString(
                CACHE_KEY, HelloCacheDataSpace.HelloCacheDataSpacePlatform,
                notReceivedCode
            )
        }
        RouterBuilder.from(context).url(code).start()
    }

    /**
     * Falls back to NATIVE_URL when the module config has no entry for NATIVE_CODE.
     */
    private fun initDynamicConfig() {
        notReceivedCode = ConfigCenterManager.getInstance()
            .getModuleConfig(CACHE_MODEL_CODE)
            .getString(NATIVE_CODE, NATIVE_URL).toString()
    }

    /**
     * An empty or null msg only hides the loading view. If the previous dialog is still showing,
     * the new builder is discarded; otherwise it replaces the old reference. Its button clears the
     * typed code before dismissing.
     */
    override fun onFailed(errCode: Int, msg: String?) {
        hideLoadingView()
        if (TextUtils.isEmpty(msg)) {
            return
        }
        val builder =
            EasyBikeDialog.Builder(context).setMessage(msg as CharSequence).setPositiveButton(getString(R.string.fine)) { dialog, which ->
                view.clearCodeInput()
                dialog.dismiss()
            }
        if (loginNoticeDialog != null) {
            if (loginNoticeDialog!!.isShowing()) {
                return
            }
        }
        loginNoticeDialog = builder.build()
        loginNoticeDialog?.show()

    }

    /**
     * Reading these lazy properties creates them if they were never used, so the view must
     * implement ICaptcha.View and IChangeBindMobile.View for this call to finish.
     */
    override fun onDestroy() {
        super.onDestroy()
        captchaImpl.onDestroy()
        changeBindMobileImpl.onDestroy()
    }

    /**
     * The dialog is shown before its callback is set, and the button type the user picks is passed
     * on to doBtnAction.
     */
    private fun showHistoryAccountDialog(loginInfo: LoginInfo,loginReq: LoginAction){
        val accountDialog = PetAccountSureDialog(context,loginInfo)
        accountDialog.showDialog()
        accountDialog.setCallBack(object :PetAccountSureDialog.ClickCallBack{
            override fun onClickBtn(type: Int) {
                doBtnAction(type, loginReq, loginInfo)
            }
        })
    }

    /**
     * Reuses the first login request, switched to the change-bind action, with the old account ids
     * and the key, token and ticket from the first response; type becomes the change-bind flag.
     * Only a success with non-null data completes the login; anything else goes to onFailed, with
     * the network-error string as a fallback message.
     */
    private fun doBtnAction(type: Int,loginReq: LoginAction,data: LoginInfo){
        coroutine?.launch {
            loginReq.action = "pet.user.app.user.register.changeBind"
            loginReq.oldGuid = data.userHistoryAccountDTO?.oldGuid
            loginReq.oldUserNewId = data.userHistoryAccountDTO?.oldUserNewId
            loginReq.oldUserId = data.userHistoryAccountDTO?.oldUserId
            loginReq.setWhetherChangeBind(type)
            loginReq.setKey(data.key)
            loginReq.setToken(data.token)
            loginReq.setTicket(data.ticket)
            val loginService = ServiceLocator.createPlatformService(LoginService::class.java)
            val response = loginService.changeBind(loginReq).awaitHiResponse()
            val result = response.data
            if (response.isSuccess && result != null) {
                handleLoginSuccessData(result)
            } else {
                onFailed(response.code, if (TextUtils.isEmpty(response.msg)) getString(R.string.user_str_network_error) else response.msg)
            }
        }
    }

    /**
     * code is 0 for success and 1 for failure. Any exception from tracking is swallowed so that
     * analytics cannot break the login flow.
     */
    private fun loginExpose(code: Int) {
        try {
            val exposeEvent = ExposeEvent(
                "miaowa",
                "miaowa_app_normal_login",
                "miaowa_app_normal_login",
                "miaowa_app_normal_login",
                1
            )
            exposeEvent.putBusinessInfo("code", code.toString())
            exposeEvent.putBusinessInfo("businessStatus", "13")
            UbtTracker.getInstance().track(exposeEvent)
        } catch (e: Exception) {

        }


    }

    /**
     * Uses the same event name as sendCodeEvent, but businessStatus is fixed at "21" to mark a
     * login result.
     */
    private fun loginResultEvent(code: Int) {
        try {
            val apmError = ApmErrorEvent("pet_login_status", "miaowa")
            apmError.putParam("code", code.toString())
            apmError.putParam("businessStatus", "21")
            UbtTracker.getInstance().track(apmError)
        } catch (e: Exception) {
        }

    }

    /**
     * Every caller here passes code 0, and type tells the outcomes apart: 22 for a swipe send
     * success, 23 for an image error, 24 for an image-captcha failure and 25 for an image-captcha
     * success.
     */
    private fun sendCodeEvent(code: Int, type: String) {
        try {
            val apmError = ApmErrorEvent("pet_login_status", "miaowa")
            apmError.putParam("code", code.toString())
            apmError.putParam("businessStatus", type)
            UbtTracker.getInstance().track(apmError)
        } catch (e: Exception) {
        }

    }

}

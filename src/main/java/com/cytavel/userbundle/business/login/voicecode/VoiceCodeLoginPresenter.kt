/*
 * Drives a phone-number login that uses a voice-delivered verification code: constructing the
 * presenter immediately requests the call, and the view then submits the received code through
 * loginByMode. Depending on the mode, the code goes either to the mobile bind/change presenter or
 * to the login request. Login responses funnel through handleLoginError, which can branch into a
 * swipe captcha or an identity verification flow. Both flows re-enter the login path, so they
 * repeat as long as the server keeps returning those codes. Successful logins are handed to the
 * login-check presenter.
 */
package com.cytavel.userbundle.business.login.voicecode

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.DeviceUtil
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.utils.RegisterIdUtil
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.userbundle.api.ApiServiceLocator
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.verify.IdentityVerifier
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobilePresenter
import com.cytavel.userbundle.business.changemobile.bindmobile.ChangeBindMobilePresenter
import com.cytavel.userbundle.business.changemobile.bindmobile.IChangeBindMobile
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckPresenter
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.utils.AccountStatusUtils
import kotlinx.coroutines.launch

/**
 * 语音验证码登录 Presenter
 */
class VoiceCodeLoginPresenter constructor(context: Context,
                                    val view: VoiceCodePresenter.View,
                                    private var phone: String?,
                                    private var from: Int = 0) : AbstractPresenter(context, view),
        VoiceCodePresenter {

    companion object {
        const val TYPE_BIND_MOBILE = 1

        const val TYPE_CHANGE_MOBILE = 2

        const val FROM_REGISTER = 3

        const val CODE_AUTH_REQUIRED = 6
    }

    /**
     * The view casts in these lazy presenters run only on first access, so a view missing that
     * interface fails only when that path is actually used.
     */
    private val changeBindMobilePresenter by lazy { BindMobilePresenter(context, view as IChangeBindMobile.View) }

    private val loginCheckPresenter by lazy { LoginCheckPresenter(context, view as ILoginCheck.View) }

    private val changeMobilePresenter by lazy { ChangeBindMobilePresenter(context, view as IChangeBindMobile.View) }

    /**
     * 滑动验证
     */
    private val swipeCaptcha by lazy {
        // Requires the context to be a BaseActivity; the cast happens when the captcha is first
        // shown.
        HelloSwipeCaptcha(context as BaseActivity, AppInfoUtil.getAppKey(context))
    }

    private var dialog: EasyBikeDialog? = null

    /**
     * Read from the Platform module config on every access, with a built-in default when the key
     * is absent.
     */
    private val noCaptchaUrl: String?
        get() {
            val configCenter = ConfigCenterManager.getInstance()
            val rawConfig = configCenter.getModuleConfig("Platform")
            return rawConfig.getString("user_no_captcha_url", "https://short.example/1gx8wl")
        }

    init {
        // Construction starts a network request, so the view must already accept showLoading calls
        // when the presenter is created.
        sendVoiceCode()
    }


    /**
     * 发送验证码
     */
    override fun sendVoiceCode() {
        view.showLoading()

        coroutine.launch {
            val api = ServiceLocator.createPlatformService(LoginService::class.java)
                .sendVoiceCode(VoiceVerificationCodeAction(phone))
            val response = api.awaitHiResponse()
            // Loading is hidden before branching, so it is cleared for every outcome; responses
            // that are neither success nor API failure show no message.
            view.hideLoading()

            if (response.isSuccess) {
                view.showMessage(getString(R.string.get_voice_vercode_success))
                view.startCountDown()

            } else if (response.isApiFailed) {
                // Only the registration flow reports voice-code failures.
                if (from == FROM_REGISTER) {
                    AccountStatusUtils.reportFailure(context, response.code, response.msg, 0, "语音验证码环节失败")
                }

                if (!TextUtils.isEmpty(response.msg)) {
                    view.showMessage(response.msg)
                }
            }

        }
    }

    /**
     * 登录
     *
     * @param verCode 收到的验证码
     */
    override fun loginByMode(verCode: String?, password: String?, inviteCode: String?, loginMode: Int) {
        // Any mode other than TYPE_BIND_MOBILE (1) or TYPE_CHANGE_MOBILE (2), for example 0, falls
        // through to a normal login with the code.
        when (loginMode) {
            TYPE_BIND_MOBILE -> changeMobilePresenter.bindMobile(phone, verCode, true)

            TYPE_CHANGE_MOBILE -> changeMobilePresenter.verifyOldMobile(phone, verCode)

            else -> {
                loginByVerCode(verCode)
            }
        }
    }


    override fun openCaptchaHelpPage() {
        // If the config lookup yields null, the same default address is opened directly, so a page
        // is opened either way.
        noCaptchaUrl?.let {
            RouterBuilder.from(context)
                .url(it)
                .start()
        } ?: RouterBuilder.from(context).url("https://short.example/1gx8wl").start()

    }


    /**
     * 登录
     *
     * @param verCode 收到的验证码
     */
    override fun loginByVerCode(verCode: String?) {
        view.showLoading(getString(R.string.login_wait_info))

        coroutine.launch {
            // Unlike sendVoiceCode, this call goes through ApiServiceLocator and sends the device
            // id along with the phone and code.
            val api = ApiServiceLocator.createService(LoginService::class.java)
                .login(LoginAction(phone, verCode, DeviceUtil.getDeviceId(getContext())))
            val response = api.awaitHiResponse()
            view.hideLoading()

            if (response.isSuccess) {
                handleLoginInfo(response.data)

            } else if (response.isApiFailed) {
                handleLoginError(response.data, response.code, response.msg, verCode)
            }
        }
    }

    private fun handleLoginInfo(info: LoginInfo?) {
        val loginInfo = info

        // A null payload on success is ignored without any message.
        if (loginInfo != null) {
            // Copies phone into mobile, so code that later reads mobile sees the number the server
            // returned.
            loginInfo.mobile = loginInfo.phone
            // Sign-up analytics fire only on a first login, keyed by the converted guid.
            if (loginInfo.isUserFirstLogin) {
                UbtUtil.addPlatformCustomEvent("signup", null)
                AccountStatusUtils.trackEvent(context, RegisterIdUtil.convert(loginInfo.guid), "__register")
            }
            loginCheckPresenter.onLoginSuccess(1, loginInfo)
        }
    }

    private fun handleLoginError(loginInfo: LoginInfo?, errCode: Int, msg: String?, verCode: String?) {
        when (errCode) {
            // 网络错误
            -10001 -> {
                view.showMessage(getString(R.string.user_str_network_error))
            }

            // 需要滑动验证
            99 -> showSwipeCaptcha(verCode)

            // 需要身份认证
            6005 -> quickLogin(loginInfo?.authUrl, loginInfo?.authToken, phone, verCode)

            else -> {
                // Every other code shows the error dialog and is reported as a failure in the SMS
                // code step.
                onFailed(errCode, msg)
                AccountStatusUtils.reportFailure(context, errCode, msg, 0, "短信验证码环节失败")
            }
        }
    }


    private fun quickLogin(url: String?, authToken: String?, phone: String?, verCode: String?) {
        // Both the URL and the token must be non-empty; if either is missing, the flow stops here
        // with a message.
        if (url.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.login_quick_login_fail))
            return
        }

        // On success the returned token is exchanged for login info; on failure only a message is
        // shown.
        IdentityVerifier.startVerify(context, url, authToken, phone, { token: String ->
            verifyToken(token, verCode)
        }, {
            view.showMessage(getString(R.string.user_string_account_verify_fail))
        })
    }

    private fun verifyToken(token: String, verCode: String?) {
        view.showLoading()

        coroutine.launch {
            val response = IdentityVerifier.verifyLogin(token)

            view.hideLoading()
            if (response.isSuccess) {
                handleLoginInfo(response.data)
            } else if (response.isApiFailed) {
                // Errors reuse handleLoginError, so another 6005 restarts identity verification
                // and 99 opens the captcha.
                handleLoginError(response.data, response.code, response.msg, verCode)
            }
        }
    }

    private fun showSwipeCaptcha(verCode: String?) {
        swipeCaptcha.show(phone, object : OnSwipeCaptchaListener {
            override fun onSuccess() {
                // A passed captcha resends the same code; if the server answers 99 again, the
                // captcha reopens.
                loginByVerCode(verCode)
            }

            override fun onFail(code: Int, message: String?) {
                var errMsg = message
                // Code 2000 replaces the listener message with a local string, and 2001
                // additionally notifies the view. Every failure still shows errMsg, which stays as
                // given (possibly null) for other codes.
                if (code == 2000) {
                    errMsg = getString(R.string.swipe_captcha_request_error)
                }
                if (code == 2001) {
                    view.onCaptchaFailed()
                }
                view.showMessage(errMsg)
            }
        })
    }

    override fun onFailed(errCode: Int, msg: String?) {
        hideLoadingView()

        // Loading is hidden even when no dialog follows.
        if (TextUtils.isEmpty(msg)) {
            return
        }

        val builder = EasyBikeDialog.Builder(context)
            .setMessage(msg)
            .setPositiveButton(getString(R.string.fine), DialogInterface.OnClickListener { di, _ ->
                view.onCaptchaFailed()
                di.dismiss()
            })

        // While a previous dialog is still visible, the new message is not shown.
        if (dialog?.isShowing == true) {
            return
        }

        dialog = builder.build()

        dialog?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The parent is destroyed first, then the bind/change presenter used by loginByMode.
        changeMobilePresenter.onDestroy()
    }

}

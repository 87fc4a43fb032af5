/*
 * Runs a one-tap carrier login from the landing screen. startQuickLogin arms a 6-second timeout,
 * gets a token from the carrier SDK, and passes it to requestPlatformLogin, which builds and posts
 * the login request in a coroutine. The result goes to the success handler, the failure handler,
 * or fallbackToPhoneLogin. The authInProgress flag is shared by the network path and the timeout:
 * once the timeout falls back, a late response returns without acting. The context is cast to
 * PetLandingLoginActivity throughout, so the presenter only works when hosted by that activity.
 */
package com.cytavel.userbundle.pet.login

import android.content.Context
import android.os.Handler
import android.widget.Toast
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckPresenter
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.PetQuickLoginRequest
import com.cytavel.userbundle.business.login.model.api.PlatformUserAuthRequest
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenter
import com.cytavel.userbundle.business.login.saveLoginInfo
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 宠物版一键登录Presenter
 * 通过运营商SDK获取token，然后调用一键登录接口进行登录
 */
class PetQuickLoginPresenter(val context: Context, val view: VerificationCodePresenter.View) {

    /**
     * Created on the first login request and reused for any later request.
     */
    private var scope: AppScope? = null
    /**
     * The no-argument Handler binds to the calling thread's Looper, so the presenter must be
     * constructed on a thread that has one, such as the main thread.
     */
    private var handler: Handler = Handler()
    private var authInProgress: Boolean = false
    /**
     * Kept so fallbackToPhoneLogin can store the number for the phone-login screen.
     */
    private var mobilePhone = ""

    /**
     * The cast of view to ILoginCheck.View happens only on first use, which is after a successful
     * login.
     */
    private val loginCheck: ILoginCheck by lazy { LoginCheckPresenter(context, view as ILoginCheck.View) }

    /**
     * 开始一键登录流程
     * 直接调用运营商SDK获取token，然后调用登录接口
     */
    fun startQuickLogin(phone: String) {
        // The timeout is armed before the SDK checks below, so the early returns still leave it
        // pending.
        authInProgress = true
        scheduleTimeout()

        mobilePhone = phone

        // 直接获取一键登录平台SDK类型和平台类型
        val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
        val platformType = MobTechAuthUtil.getPlatformType(context)

        // With no SDK type or platform, no callback ever runs, and only the timeout can move the
        // user on.
        if (sdkType == null) {
            return
        }

        // 获取一键登录平台
        val quickLoginPlatform = HelloThirdPartyAuth.getTargetPlatform(sdkType) as QuickLoginPlatform?
        if (quickLoginPlatform == null) {
            return
        }

        // 直接调用startAuth获取token
        quickLoginPlatform.startAuth(context, object : AuthListener<String> {
            override fun onSuccess(result: String?) {
                onAuthResult(result)
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                // An SDK failure closes the loading dialog and falls back to phone login with a
                // toast.
                if (context != null && !ActivityUtils.isActivityDestroyed(context)) {
                    (context as PetLandingLoginActivity).dismissLoading()
                    fallbackToPhoneLogin(true)
                }
            }

            private fun onAuthResult(result: String?) {
                // If the check fails, this takes the same fallback as onFailed.
                if (ThreadUtils.isNotEmpty(result)) {
                    result?.let { token ->
                        // 直接调用登录接口
                        requestPlatformLogin(phone, token, sdkType, platformType)
                    }
                } else {
                    if (context != null && !ActivityUtils.isActivityDestroyed(context)) {
                        (context as PetLandingLoginActivity).dismissLoading()
                        fallbackToPhoneLogin(true)
                    }
                }
            }
        })
    }

    /**
     * 调用一键登录接口
     */
    private fun requestPlatformLogin(phone: String, result: String, sdkType: String, platformType: String?) {
        // The scope is created with a null argument.
        if (scope == null) {
            scope = AppScope(null)
        }
        scope?.launch {
            val request = PlatformUserAuthRequest()

            // 解析token并设置参数
            if (sdkType == "CMCC") {
                request.userToken = result
                request.cardNumType = "1"
            } else {
                val processId: String?
                val token: String?
                val authCode: String?
                val opToken: String?
                val json = JSONObject(result)
                processId = json.optString("processId")
                token = json.optString("token")
                authCode = json.optString("authCode")
                opToken = json.optString("opToken")
                request.processId = processId
                request.userToken = token
                request.authCode = authCode
                request.opToken = opToken
                request.cardNumType = "6"
            }

            // 设置运营商类型
            when (platformType) {
                "CM" -> request.mobileType = 0
                "CU" -> request.mobileType = 1
                "CT" -> request.mobileType = 2
            }

            request.adCode = LocationManager.getInstance().getAdCode()
            request.cityCode = LocationManager.getInstance().getCityCode()
            request.latitude = LocationManager.getInstance().getCurrentLatLng().latitude.toString()
            request.longitude = LocationManager.getInstance().getCurrentLatLng().longitude.toString()
            request.clientId = ClientIdUtil.getClientId(context)

            // 创建外层请求
            val quickLoginRequest = PetQuickLoginRequest()

            // 从SharedPrefs获取分享相关参数
            val shareUserId = SharedPrefs.getInstance(context).getString("UM_KEY_SHARE_USER_ID", "")
            val shareId = SharedPrefs.getInstance(context).getString("UM_KEY_SHARE_ID", "")
            EasyBikeLog.debug("share--> user-library shareUserId=$shareUserId")
            quickLoginRequest.setShareUserId(shareUserId)
            quickLoginRequest.setShareId(shareId)
            quickLoginRequest.setRegisterSource(SharedPrefs.getInstance(context).getString("UM_KEY_SHARE_FORM", ""))

            quickLoginRequest.platformUserAuthRequest = request

            // 调用接口
            val response = ServiceLocator.createPlatformService(LoginService::class.java).quickLogin(quickLoginRequest).awaitHiResponse()
            // If the timeout has already cleared the flag and opened phone login, the response is
            // dropped.
            if (!authInProgress) return@launch

            // The flag is cleared here only when the activity is still alive.
            if (context != null && !ActivityUtils.isActivityDestroyed(context)) {
                (context as PetLandingLoginActivity).dismissLoading()
                authInProgress = false
            }

            // A network error, like any answer that is neither a success nor an API failure, falls
            // back to phone login.
            if (response.isSuccess) {
                handleLoginSuccess(response.data)
            } else if (response.isApiFailed && !response.isException) {
                handleLoginFailure(response.data, response.code, response.msg)
            } else if (!ActivityUtils.isActivityDestroyed(context)) {
                fallbackToPhoneLogin(true)
            }
        }
    }

    /**
     * 登录成功处理
     */
    private fun handleLoginSuccess(loginInfo: LoginInfo) {
        // The server's phone is copied into mobile, and the same phone, or an empty string if it
        // is null, is used as the storage key.
        loginInfo.mobile = loginInfo.phone
        saveLoginInfo(context, loginInfo.phone ?: "", loginInfo)
        // The value 3 is passed to onLoginSuccess as given. Both tracking events record code 0 on
        // success and 1 on failure.
        loginCheck.onLoginSuccess(3, loginInfo)
        trackQuickLoginExpose(0)
        trackLoginStatus(0)
    }

    /**
     * 登录失败处理
     */
    private fun handleLoginFailure(loginInfo: LoginInfo?, code: Int, msg: String?) {
        // The failure path shows the server's message and stays on the landing screen.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        trackQuickLoginExpose(1)
        trackLoginStatus(1)
    }

    /**
     * 降级到手机号登录
     */
    private fun fallbackToPhoneLogin(showToast: Boolean) {
        // Clearing the flag makes a pending timeout or a late response do nothing.
        authInProgress = false
        if (context != null) {
            if (showToast) {
                // This toast and the saved phone apply only when showToast is true. The timeout
                // passes false, so no toast or phone is saved then.
                Toast.makeText(context, "一键登录异常，请使用手机号登录", Toast.LENGTH_LONG).show()
                // The phone is stored only when showToast is true, not on timeout.
                SharedPrefs.getInstance(context).putString2("quickMobilePhone", mobilePhone)
            }
            // Opens the phone-login screen and closes the landing activity, so this must not run
            // twice.
            LoginActivity.start(context)
            (context as PetLandingLoginActivity).finish()
        }
    }

    /**
     * 超时处理
     */
    private fun onLoginTimeout() {
        // Any exception, such as from the cast, is swallowed inside this delayed callback.
        try {
            if (authInProgress) {
                // The fallback happens only while the loading dialog is showing. If the dialog was
                // never shown or was already dismissed, the timeout does nothing even when the
                // flag is still set.
                val loadingDialog = (context as PetLandingLoginActivity).getLoadingDialog()
                if (loadingDialog != null
                    && loadingDialog.isShowing
                    && context != null
                    && !ActivityUtils.isActivityDestroyed(context)) {
                    context.dismissLoading()
                    authInProgress = false
                    fallbackToPhoneLogin(false)
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun scheduleTimeout() {
        // Runs onLoginTimeout 6000 ms later on the handler's thread.
        handler.postDelayed({ onLoginTimeout() }, 6000)
    }

    private fun trackQuickLoginExpose(code: Int) {
        try {
            // Tracking failures are swallowed so they cannot affect the login flow.
            val exposeEvent = ExposeEvent("miaowa",
                    "miaowa_app_quick_login",
                    "miaowa_app_quick_login",
                    "miaowa_app_quick_login", 1)
            exposeEvent.putBusinessInfo("code", code.toString())
            exposeEvent.putBusinessInfo("businessStatus", "12")
            UbtTracker.getInstance().track(exposeEvent)
        } catch (e: Exception) {
        }
    }

    private fun trackLoginStatus(code: Int) {
        try {
            // Records the login outcome as an APM event with the code and a fixed businessStatus
            // of 20.
            val apmErrorEvent = ApmErrorEvent("pet_login_status", "miaowa")
            apmErrorEvent.putParam("code", code.toString())
            apmErrorEvent.putParam("businessStatus", "20")
            UbtTracker.getInstance().track(apmErrorEvent)
        } catch (e: Exception) {
        }
    }
}

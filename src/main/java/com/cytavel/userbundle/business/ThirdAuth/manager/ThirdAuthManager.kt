/*
 * Runs a third-party authorization flow for one platform code, starting with making sure the user
 * is logged in. After login it sends the platform code and the current location to the platform
 * service. A success routes to the returned redirect URL, and the scope-required code opens the
 * "/user/thirdAuth" page with scope and display extras. Any other failure goes to the optional
 * listener. A destroy callback is registered first so leaving a normal activity cancels the
 * coroutine scope, and release unregisters it after a response. Every flow must start through
 * authenticate or authenticateWithListener, which store the platform that the request later reads.
 */
package com.cytavel.userbundle.business.ThirdAuth.manager

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.ThirdAuth.listener.UserThirdAuthListener
import com.cytavel.userbundle.business.login.loginThen
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthInfoRequest
import com.cytavel.userbundle.business.ThirdAuth.model.service.UserThirdAuthService
import com.cytavel.userbundle.business.login.loginThen
import com.cytavel.userbundle.utils.AccountStatusUtils
import kotlinx.coroutines.launch
import java.io.Serializable

/**
 * Keeps one activity for its whole life, and every guard and navigation context below depends on
 * whether that activity's class is a HostSchemeActivity.
 */
class ThirdAuthManager constructor(mActivity: Activity) {

    /**
     * Coroutine scope for the auth request. It is cancelled on destroy for a normal activity, or
     * by release for a host scheme activity.
     */
    private val bundleHelper by lazy { AppScope() }
    private val lifecycleCallbacks by lazy { ThirdAuthLifecycleCallbacks() }

    private var activity: Activity = mActivity

    private var loadingDialog: HMUILoadingDialog? = null

    /**
     * Stored here so the block passed to loginThen can read it later when it builds the request.
     */
    private var platform: Int = 0

    constructor(mActivity: FragmentActivity) : this(mActivity as Activity)

    fun authenticate(platform: Int) = authenticateWithListener(platform, null)

    /**
     * The destroy hook is bound and registered before login starts, so leaving the activity during
     * login or the request still cancels the work.
     */
    fun authenticateWithListener(platform: Int, listener: UserThirdAuthListener?) {
        lifecycleCallbacks.bindActivity(activity, object : Utils.ActivityLifecycleCallbacks() {
            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                EasyBikeLog.info("UserThirdAuthManager onDestroyed ActivityName = ${this@ThirdAuthManager.activity.javaClass.canonicalName}")
                // A host scheme activity keeps its scope alive, since navigation then uses the
                // application context, and release cancels it instead.
                if (!isHostSchemeActivity()) {
                    bundleHelper.cancel()
                }
                // Removes the callback from the application once its activity is gone.
                Utils.getApp().unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
            }
        })
        Utils.getApp().registerActivityLifecycleCallbacks(lifecycleCallbacks)
        this.platform = platform
        startLoginActivity(listener)
    }

    /**
     * 登录之后执行
     */
    private fun requestAuth(listener: UserThirdAuthListener?) {
        showLoading()

        bundleHelper.launch {
            // The current position is read once for longitude and once for latitude, and each is
            // converted to a string.
            val requestBuilder = ServiceLocator.createPlatformService(UserThirdAuthService::class.java)
                    .getUserThirdAuth(UserThirdAuthInfoRequest(platform,
                            LocationManager.getInstance().getCurrentLatLng().longitude.toString(),
                            LocationManager.getInstance().getCurrentLatLng().latitude.toString())
                    )
            val response = requestBuilder.awaitHiResponse()
            // The dialog is hidden before branching, so it goes away whatever the result is.
            hideLoading()
            if (response.isSuccess) {
                EasyBikeLog.error("UserThirdAuthManager getAuth success ActivityName = ${activity.javaClass.canonicalName}")
                // Only a normal activity that is finishing stops navigation. Returning here skips
                // release below, so unregistering is left to the destroy hook.
                if (!isHostSchemeActivity() && AccountStatusUtils.isFinishing(activity)) {
                    EasyBikeLog.error("UserThirdAuthManager getAuth success return")
                    return@launch
                }
                // Navigation uses the application context for a host scheme activity. A missing
                // redirectUrl becomes an empty string.
                RouterBuilder.from(
                if (isHostSchemeActivity()) Utils.getApp() else activity)
                        .url(response.data?.redirectUrl ?: "")
                        .start()
            } else if (response.code == SCOPE_REQUIRED_CODE) {
                EasyBikeLog.info("UserThirdAuthManager getAuth error ActivityName = ${activity.javaClass.canonicalName}")
                if (!isHostSchemeActivity() && AccountStatusUtils.isFinishing(activity)) {
                    EasyBikeLog.error("UserThirdAuthManager getAuth error return")
                    return@launch
                }
                // Server code 450 sends the user to the scope consent page. Missing fields default
                // to empty values, so no extra is null.
                val authScope = response.data?.authScope ?: arrayListOf()
                val protocolLink = response.data?.protocolLink ?: ""
                val logo = response.data?.logo ?: ""
                val thirdName = response.data?.thirdDesc ?: ""
                // NEW_TASK lets the start work from the application context, and CLEAR_TOP brings
                // an existing auth page to the top.
                HelloRouter.buildPathRequest(if (isHostSchemeActivity()) Utils.getApp() else activity, "/user/thirdAuth")
                        .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("authScope", authScope as Serializable)
                        .putExtra("protocolLink", protocolLink)
                        .putExtra("platform", platform)
                        .putExtra("thirdIcon", logo)
                        .putExtra("thirdName", thirdName)
                        .start()
            } else {
                // Only this branch reports to the listener, and the two navigation branches never
                // call it.
                listener?.onFail(response.msg)
            }
            release()
        }
    }

    private fun showLoading() {
        try {
            // A dialog needs a live activity window, so host scheme or finishing activities show
            // nothing.
            if (isHostSchemeActivity() || AccountStatusUtils.isFinishing(activity)) {
                return
            }
            // The dialog is built once and reused. Back can cancel it, but touching outside it
            // cannot.
            if (loadingDialog == null) {
                loadingDialog = HMUILoadingDialog.Builder(activity).build()
                loadingDialog?.setCanceledOnTouchOutside(false)
                loadingDialog?.setCancelable(true)
            }

            if (loadingDialog != null && loadingDialog?.isShowing == false) {
                loadingDialog?.show()
            }

        } catch (e: Exception) {
            // Window errors are logged and not rethrown, so a dialog error does not stop the flow.
            EasyBikeLog.error("UserThirdAuthManager showLoading error :" + e.message)
        }
    }

    private fun hideLoading() {
        try {
            // Uses the same guard as showLoading.
            if (isHostSchemeActivity() || AccountStatusUtils.isFinishing(activity)) {
                return
            }
            if (loadingDialog != null && loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
            }
        } catch (e: Exception) {
            EasyBikeLog.error("UserThirdAuthManager hideLoading error :" + e.message)
        }
    }

    /**
     * 先登录
     */
    private fun startLoginActivity(listener: UserThirdAuthListener?) {
        if (!isHostSchemeActivity() && AccountStatusUtils.isFinishing(activity)) {
            EasyBikeLog.error("UserThirdAuthManager startLoginActivityreturn")
            return
        }
        // requestAuth runs only from the block passed to loginThen.
        loginThen(activity) {
            requestAuth(listener)
        }
    }

    private fun release() {
        // The destroy hook never cancels for a host scheme activity, so the scope is cancelled
        // here once the response is handled.
        if (isHostSchemeActivity()) {
            bundleHelper.cancel()
        }
        Utils.getApp().unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    private fun isHostSchemeActivity(): Boolean {
        // Any canonical name containing this text matches, and a null canonical name counts as
        // false.
        return activity.javaClass.canonicalName?.contains("HostSchemeActivity") == true
    }

    companion object {
        const val SCOPE_REQUIRED_CODE = 450
    }
}

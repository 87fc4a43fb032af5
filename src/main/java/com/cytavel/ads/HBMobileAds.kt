package com.cytavel.ads

import android.content.Context
import com.cytavel.ads.library_ads_base.ext.logd
import com.cytavel.ads.library_ads_base.interfaces.HBSDKParams
import com.cytavel.ads.library_ads_base.interfaces.IAdsReportHelper
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_base.interfaces.IPrivacyPolicyChecker
import com.cytavel.ads.library_ads_base.interfaces.ISDKModule
import com.cytavel.ads.library_ads_base.utils.AdsBaseUtil
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.rewardad.configs.ModuleConfig
import com.cytavel.router.HelloRouter

/**
 * The ads SDK's entry. init gives the ad networks their host (privacy consent, reports) and their
 * app ids, by module key ("Pangolin", "TencentGDT"); startSdks starts them, which they do only once
 * the user agreed to the privacy policy. Splash and home popup may be mutually exclusive: then the
 * popup gives way once the splash showed (hasShownMutual).
 */
object HBMobileAds {

    private const val PREFS_NAME = "sp_hello_bike_app"
    private const val KEY_AGREED = "sp_is_user_agree_privacy"

    @JvmStatic
    var hasShownMutual: Boolean = false

    @Volatile
    private var mutual: Boolean = false

    private var sdkAppIds: Map<String, String> = emptyMap()

    @JvmStatic
    fun isMutual(): Boolean = mutual

    @JvmStatic
    fun setMutual(mutual: Boolean) {
        this.mutual = mutual
    }

    @JvmStatic
    fun init(context: Context, sdkAppIds: Map<String, String>, debug: Boolean) {
        this.sdkAppIds = sdkAppIds
        AdsUtil.app = context.applicationContext
        AdsBaseUtil.setDebug(debug)
        ModuleConfig.appId = sdkAppIds["Pangolin"].orEmpty()
        ModuleConfig.debug = debug
        AdsBaseUtil.setPrivacyPolicyChecker(object : IPrivacyPolicyChecker {
            override fun isAgreePrivacyPolicy(context: Context): Boolean =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false)
        })
        AdsBaseUtil.setAdsReportHelper(object : IAdsReportHelper {
            override fun reportCustom(pointId: String, categoryId: String, params: HashMap<String, String>) {
                UbtTracker.getInstance().track(ApmErrorEvent(pointId, categoryId).apply {
                    params.forEach { (key, value) -> putParam(key, value) }
                })
            }
        })
        startSdks(context)
    }

    /**
     * Starts each ad network registered under its key; before privacy consent they refuse, and
     * they are asked again here after it and on their next ad request.
     */
    @JvmStatic
    fun startSdks(context: Context) {
        sdkAppIds.forEach { (key, appId) ->
            val module = HelloRouter.getServiceByName(ISDKModule::class.java, key) ?: return@forEach
            module.doInit(context.applicationContext, object : IInitCallback {
                override fun onSuccess() {
                    logd("$key ready")
                }

                override fun onError(code: Int, msg: String) {
                    logd("$key not started: $code $msg")
                }
            }, HBSDKParams(appId))
        }
    }
}

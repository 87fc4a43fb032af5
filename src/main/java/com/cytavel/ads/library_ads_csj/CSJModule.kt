/*
 * Plugs the CSJ ad SDK into the ad framework as an ISDKModule. doInit and
 * doNotifySupportPersonalized forward to companion functions, and the create methods build a CSJ
 * request adapter for each ad format. The companion holds process-wide state: the last usable app
 * id, whether initialization succeeded, and the personalization preference. init checks SDK
 * presence, the app id and privacy consent on the UI thread before delegating to CSJInitializer. A
 * personalization value set before init is stored and applied once init succeeds.
 */
package com.cytavel.ads.library_ads_csj

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdRequestAdapter
import com.cytavel.ads.library_ads_base.ext.logd
import com.cytavel.ads.library_ads_base.interfaces.HBSDKParams
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_base.interfaces.ISDKModule
import com.cytavel.ads.library_ads_base.utils.AdsBaseUtil
import com.cytavel.ads.library_ads_csj.adv.CSJAdvAdRequestAdapter
import com.cytavel.ads.library_ads_csj.banner.CSJBannerRequestAdapterImpl
import com.cytavel.ads.library_ads_csj.feed.CSJFeedRequestAdapterImpl
import com.cytavel.ads.library_ads_csj.insert.CSJInsertRequestAdapterImpl
import com.cytavel.ads.library_ads_csj.reward.CSJRewardRequestAdapterImpl
import com.cytavel.ads.library_ads_csj.splash.CSJSplashAdRequestAdapterImpl
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class CSJModule : ISDKModule {

    companion object {

        /**
         * Probed by reflection in hasCSJSDK to detect whether the SDK classes are on the
         * classpath.
         */
        internal const val CSJ_CLASS_NAME = "com.bytedance.sdk.openadsdk.TTAdSdk"

        /**
         * Last non-blank app id accepted by init. It is reused when a later call passes a blank
         * one.
         */
        internal var appId: String? = null

        internal var hasInited: AtomicBoolean = AtomicBoolean(false)
        /**
         * hasUpdateSupport becomes true after the first updateAdConfig call. lastSupportValue
         * holds the pending value before init and the last applied value after it, starting at
         * true.
         */
        internal var hasUpdateSupport: AtomicBoolean = AtomicBoolean(false)
        internal var lastSupportValue: AtomicBoolean = AtomicBoolean(true)

        fun hasCSJSDK(): Boolean {
            return try {
                // Class.forName throws instead of returning null when the class is missing, so the
                // catch supplies the false result.
                Class.forName(CSJ_CLASS_NAME) != null
            } catch (e: Throwable) {
                false
            }
        }

        internal fun init(
            context: Context,
            appId: String,
            callback: IInitCallback
        ) {
            // Read before posting to the UI thread. Callers that arrive before success all
            // proceed, and CSJInitializer merges them by app id.
            if (hasInited.get()) {
                callback.onSuccess()
                return
            }
            AdsBaseUtil.runOnUiThread {
                try {
                    if (!hasCSJSDK()) {
                        callback.onError(-1001, "穿山甲初始化失败：请检查是否集成穿山甲广告")
                        return@runOnUiThread
                    }
                    // 传入的appId为空时使用上次保存的appId
                    val mAppId = appId.takeIf { it.isNotBlank() } ?: CSJModule.appId
                    if (mAppId.isNullOrBlank()) {
                        callback.onError(-1001, "穿山甲初始化失败：appId为空")
                        return@runOnUiThread
                    }
                    CSJModule.appId = mAppId
                    val mPrivacyPolicyChecker = AdsBaseUtil.getPrivacyPolicyChecker()
                    // A null checker counts as consent; only an explicit false blocks init.
                    if (mPrivacyPolicyChecker?.isAgreePrivacyPolicy(context) == false) {
                        callback.onError(-1001, "穿山甲初始化失败：不同意隐私协议")
                        return@runOnUiThread
                    }
                    CSJInitializer.init(context, mAppId, object : IInitCallback {
                        override fun onSuccess() {
                            hasInited.compareAndSet(false, true)
                            // Applies a preference recorded while uninitialized. With the default
                            // true and no earlier update, this makes no change.
                            notifySupportPersonalized(lastSupportValue.get())
                            callback.onSuccess()
                        }

                        override fun onError(code: Int, msg: String) {
                            logd("穿山甲初始化失败！$code : $msg")
                            // The error is wrapped again with -1001, so the message nests the
                            // inner code and text.
                            callback.onError(
                                -1001,
                                "穿山甲初始化失败：${code} $msg"
                            );
                        }
                    })
                } catch (e: Throwable) {
                    // Catches anything thrown synchronously by the checks or while starting
                    // CSJInitializer.
                    logd("穿山甲初始化失败！$e")
                    callback.onError(
                        -1001,
                        "穿山甲初始化失败：$e"
                    );
                }
            }
        }

        internal fun notifySupportPersonalized(support: Boolean) {
            if (!hasInited.get()) {
                lastSupportValue.set(support)
                logd("穿山甲 还没有初始化!")
                return
            }
            // 未更新过且为默认的支持个性化，或与上次设置相同时，不需要更新配置
            if ((!hasUpdateSupport.get() && support) || (hasUpdateSupport.get() && lastSupportValue.get() == support)) {
                logd("穿山甲 个性化配置无需上报")
                return
            }
            logd("穿山甲 updateAdConfig!")
            // Sends a JSON array with one entry named personal_ads_type whose value is "1" or "0".
            TTAdSdk.updateAdConfig(
                TTAdConfig.Builder().data(getCSJConfigData(support)).build()
            )
            hasUpdateSupport.compareAndSet(false, true)
            lastSupportValue.set(support)
        }

        private fun getCSJConfigData(personalTypeValue: Boolean): String {
            return try {
                val jsonArray = JSONArray()
                val json = JSONObject()
                json.put("name", "personal_ads_type")
                json.put("value", if (personalTypeValue) "1" else "0")
                jsonArray.put(json)
                jsonArray.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

    }

    override fun doInit(context: Context, callback: IInitCallback, params: HBSDKParams) {
        init(context, params.appId, callback)
    }

    override fun doNotifySupportPersonalized(support: Boolean) {
        notifySupportPersonalized(support)
    }

    /**
     * Each create call builds a new adapter bound to the given activity; none is cached.
     */
    override fun createBannerAdRequester(activity: Activity): IBannerAdRequestAdapter {
        return CSJBannerRequestAdapterImpl(activity)
    }

    override fun createFeedAdRequester(activity: Activity): IFeedAdRequestAdapter {
        return CSJFeedRequestAdapterImpl(activity)
    }

    override fun createAdvAdRequester(activity: Activity): IAdvAdRequestAdapter {
        return CSJAdvAdRequestAdapter(activity)
    }

    override fun createRewardAdRequester(activity: Activity): IRewardAdRequestAdapter {
        return CSJRewardRequestAdapterImpl(activity)
    }

    override fun createSplashAdRequester(activity: Activity): ISplashAdRequestAdapter {
        return CSJSplashAdRequestAdapterImpl(activity)
    }

    override fun createInsertAdRequester(activity: Activity): IInsertAdRequestAdapter {
        return CSJInsertRequestAdapterImpl(activity)
    }

}

/*
 * Adapts the GDT SDK to ISDKModule, serving reward, splash and insert requesters. Init state lives
 * in the companion, so every module instance and requester shares one appId and one started flag.
 * Once the flag is set, init() answers at once. Otherwise it moves to the UI thread, resolves the
 * appId, checks consent and hands off to GDTInitializer. Only that step's success sets the flag,
 * so any failure leaves a later call free to try again.
 */
package com.cytavel.ads.library_ads_gdt

import android.app.Activity
import android.content.Context
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdRequestAdapter
import com.cytavel.ads.library_ads_base.ext.logd
import com.cytavel.ads.library_ads_base.interfaces.HBSDKParams
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_base.interfaces.ISDKModule
import com.cytavel.ads.library_ads_base.utils.AdsBaseUtil
import com.cytavel.ads.library_ads_gdt.insert.GDTInsertAdRequestAdapterImpl
import com.cytavel.ads.library_ads_gdt.reward.GDTRewardRequestAdapterImpl
import com.cytavel.ads.library_ads_gdt.splash.GDTSplashSplashAdRequestAdapterImpl
import java.util.concurrent.atomic.AtomicBoolean

/**
 * ISDKModule for Tencent's GDT SDK: splash, reward video and insert ads. The SDK starts once,
 * after privacy consent; a failed start is tried again on the next call.
 */
class GDTModule : ISDKModule {

    companion object {

        /**
         * Kept across calls so a later init with a blank appId can reuse the last non-blank one.
         */
        internal var appId: String? = null

        /**
         * Set only when GDTInitializer reports success; the shortcut check below reads it before
         * switching threads.
         */
        internal val hasInited = AtomicBoolean(false)

        internal fun init(context: Context, appId: String, callback: IInitCallback) {
            if (hasInited.get()) {
                callback.onSuccess()
                return
            }
            // Called off the UI thread, this posts the work, so the callback comes later on the UI
            // thread; on the UI thread it runs inline.
            AdsBaseUtil.runOnUiThread {
                // A blank appId reuses the one of an earlier call.
                val mAppId = appId.takeIf { it.isNotBlank() } ?: GDTModule.appId
                if (mAppId.isNullOrBlank()) {
                    callback.onError(-1001, "优量汇初始化失败：appId为空")
                    return@runOnUiThread
                }
                // Saved before the consent check, so after a refusal a later call with a blank
                // appId still has an id to use.
                GDTModule.appId = mAppId
                // Only an explicit false blocks init. With no checker registered the expression is
                // null, and init proceeds.
                if (AdsBaseUtil.getPrivacyPolicyChecker()?.isAgreePrivacyPolicy(context) == false) {
                    callback.onError(-1001, "优量汇初始化失败：不同意隐私协议")
                    return@runOnUiThread
                }
                GDTInitializer.init(context, mAppId, object : IInitCallback {
                    override fun onSuccess() {
                        hasInited.set(true)
                        callback.onSuccess()
                    }

                    override fun onError(code: Int, msg: String) {
                        logd("优量汇初始化失败！$code : $msg")
                        callback.onError(code, msg)
                    }
                })
            }
        }
    }

    override fun doInit(context: Context, callback: IInitCallback, params: HBSDKParams) {
        init(context, params.appId, callback)
    }

    /**
     * Personalization is only logged here; no setting is passed to the SDK.
     */
    override fun doNotifySupportPersonalized(support: Boolean) {
        logd("优量汇 个性化配置: $support")
    }

    override fun createRewardAdRequester(activity: Activity): IRewardAdRequestAdapter {
        return GDTRewardRequestAdapterImpl(activity)
    }

    override fun createSplashAdRequester(activity: Activity): ISplashAdRequestAdapter {
        return GDTSplashSplashAdRequestAdapterImpl(activity)
    }

    override fun createInsertAdRequester(activity: Activity): IInsertAdRequestAdapter {
        return GDTInsertAdRequestAdapterImpl(activity)
    }
}

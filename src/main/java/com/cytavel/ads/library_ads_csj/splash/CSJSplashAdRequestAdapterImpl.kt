/*
 * Loads a CSJ splash ad for one request and reports the outcome to an ISplashAdRequestListener.
 * request checks that the weakly held activity is still usable, then initialises CSJModule and
 * calls doLoad only once that succeeds. doLoad builds an AdSlot from the request's slot sizes,
 * mediaExtra and timeout, and starts loadSplashAd. The render callbacks decide the result. A
 * rendered ad is wrapped in HBCSJSplashAdRequestAdapter and HLSplashAd. Every failure path goes
 * through onRequestFailed, and every success through onRequestSuccess.
 */
package com.cytavel.ads.library_ads_csj.splash

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLSplashAd
import com.cytavel.ads.library_ads_base.core.ISplashAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.getDp2px
import com.cytavel.ads.library_ads_base.ext.isValid
import com.cytavel.ads.library_ads_base.ext.logd
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_csj.CSJModule
import org.json.JSONObject
import java.lang.ref.WeakReference

internal class CSJSplashAdRequestAdapterImpl(activity: Activity): ISplashAdRequestAdapter {

    /**
     * Holding the activity weakly means this adapter does not keep it alive, and the activity
     * getter returns null once it has been collected.
     */
    private val weakActivity = WeakReference(activity)

    private val activity: Activity?
        get() = weakActivity.get()

    /**
     * Each request call replaces this field, so every later outcome goes to the listener of the
     * most recent request.
     */
    private var requestListener: ISplashAdRequestListener<HLSplashAd>? = null

    /**
     * onRequestEnd sits in a finally block, so it still runs when the listener's onRequestFailed
     * throws.
     */
    private fun onRequestFailed(code: Int, message: String) {
        try {
            requestListener?.onRequestFailed(code, message)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    /**
     * Same pattern as onRequestFailed: onRequestEnd follows the success callback even if that
     * callback throws.
     */
    private fun onRequestSuccess(result: SuccessResult<HLSplashAd>) {
        try {
            requestListener?.onRequestSuccess(result)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    override fun request(reqInfo: ReqInfo, listener: ISplashAdRequestListener<HLSplashAd>) {
        this.requestListener = listener

        val currentActivity = activity
        // This check runs before SDK initialisation, so a destroyed or collected activity fails at
        // once with -2002.
        if (currentActivity == null || !currentActivity.isValid()) {
            onRequestFailed(-2002, "activity 已经被销毁")
            return
        }

        val slotInfo = reqInfo.adSlot
        // The time taken by initialisation is passed to doLoad, where it is only logged.
        val initStartTime = System.currentTimeMillis()
        CSJModule.init(currentActivity.applicationContext, slotInfo.appId, object : IInitCallback {
            override fun onSuccess() {
                doLoad(currentActivity, reqInfo, System.currentTimeMillis() - initStartTime)
            }

            override fun onError(code: Int, message: String) {
                onRequestFailed(code, message)
            }
        })
    }

    @Suppress("MissingPermission")
    private fun doLoad(
        activity: Activity,
        reqInfo: ReqInfo,
        initDuration: Long
    ) {
        //未配置超时时间时默认使用 1000 毫秒
        val timeoutMills = if (reqInfo.adSlot.timeout < 0L) 1000L else reqInfo.adSlot.timeout
        // Logs the configured timeout, not the effective one: a slot timeout of -1 is logged as -1
        // while 1000 is used.
        logd("穿山甲加载开屏：超时时间=${reqInfo.adSlot.timeout} 初始化时间: $initDuration")
        val mediaExtra = reqInfo.mediaExtra
        var mediaExtraJson = ""
        // The text is parsed as a JSON object and re-serialised. Null, empty or unparseable text
        // leaves mediaExtraJson as "".
        if (!mediaExtra.isNullOrEmpty()) {
            try {
                mediaExtraJson = JSONObject(mediaExtra).toString(0)
            } catch (ignore: Throwable) {
                //序列化失败时不传 mediaExtra
            }
        }
        // The express size uses the raw slot width and height. The image size uses their getDp2px
        // values truncated to Int.
        val width = reqInfo.adSlot.width
        val height = reqInfo.adSlot.height
        val imageWidth = width.getDp2px()
        val imageHeight = height.getDp2px()
        val adManager = TTAdSdk.getAdManager()
        val adNative = adManager.createAdNative(activity)
        val slotBuilder = AdSlot.Builder().setCodeId(reqInfo.adSlot.slotId)
            .setMediaExtra(mediaExtraJson)

        // Each accepted size is set only when both of its dimensions are positive. For example,
        // width 360 with height 0 skips the express size.
        if (width > 0f && height > 0f) {
            slotBuilder.setExpressViewAcceptedSize(width, height)
        }
        if (imageWidth > 0f && imageHeight > 0f) {
            slotBuilder.setImageAcceptedSize(imageWidth.toInt(), imageHeight.toInt())
        }
        // The effective timeout is passed as an Int, for example 1000 when the slot timeout is
        // negative.
        adNative.loadSplashAd(
            slotBuilder.build(),
            object : TTAdNative.CSJSplashAdListener {
                // If the SDK passes no error, the code falls back to -1 and the message to the
                // placeholder text. The reported code is always -4001, with the SDK code and the
                // sizes embedded in the message.
                override fun onSplashLoadFail(csjAdError: CSJAdError?) {
                    var errorCode = -1
                    var errorMessage = "未知"
                    if (csjAdError != null) {
                        errorCode = csjAdError.code
                        errorMessage = csjAdError.msg ?: errorMessage
                    }
                    onRequestFailed(-4001,"穿山甲加载失败: [$width, $height, $imageWidth, $imageHeight, ${timeoutMills}] $errorCode $errorMessage")
                }

                // Nothing is reported here, because the request outcome comes only from the render
                // callbacks.
                override fun onSplashLoadSuccess(csjSplashAd: CSJSplashAd?) {
                }

                // Render failures use the same -4001 code and message layout as load failures.
                override fun onSplashRenderFail(
                    csjSplashAd: CSJSplashAd?,
                    csjAdError: CSJAdError?
                ) {
                    var errorCode = -1
                    var errorMessage = "未知"
                    if (csjAdError != null) {
                        errorCode = csjAdError.code
                        errorMessage = csjAdError.msg ?: errorMessage
                    }
                    onRequestFailed(-4001,"穿山甲渲染失败: [$width, $height, $imageWidth, $imageHeight ${timeoutMills}] $errorCode $errorMessage")
                }

                override fun onSplashRenderSuccess(ad: CSJSplashAd?) {

                    // A null ad is reported as -4002. Otherwise the ad is wrapped so callers can
                    // show it and receive its events.
                    when (ad) {
                        null -> {
                            onRequestFailed(-4002,"穿山甲开屏返回数据是null。[$width, $height, $imageWidth, $imageHeight ${timeoutMills}]")
                        }
                        else -> {
                            val adapter = HBCSJSplashAdRequestAdapter(reqInfo, ad)

                            val hlSplashAd: HLSplashAd = HLSplashAd(adapter)
                            onRequestSuccess(SuccessResult(reqInfo, hlSplashAd))
                        }
                    }
                }
            },
            timeoutMills.toInt()
        )
    }
}

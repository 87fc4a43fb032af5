/*
 * Loads a splash ad without showing it. request checks that the weakly held activity still exists
 * and is valid, then initializes GDTModule with the slot's app id. Once that succeeds, doLoad
 * builds a SplashAD with an inline listener and starts a fetch-only load. When the ad loads, the
 * listener wraps it in GDTSplashAdResultAdapter and reports success. Failures during init or
 * loading go through onRequestFailed, and onRequestEnd follows every reported success or failure
 * through a finally block. Show-time events are later forwarded to the result adapter held inside
 * the listener.
 */
package com.cytavel.ads.library_ads_gdt.splash

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLSplashAd
import com.cytavel.ads.library_ads_base.core.ISplashAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.isValid
import com.cytavel.ads.library_ads_base.ext.logd
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_gdt.GDTModule
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import java.lang.ref.WeakReference

class GDTSplashSplashAdRequestAdapterImpl(activity: Activity) : ISplashAdRequestAdapter {

    private var splashAd: SplashAD? = null
    /**
     * Holds the activity weakly; the getter returns null once it has been collected.
     */
    private val weakActivity = WeakReference<Activity>(activity)
    private val activity: Activity? get() = weakActivity.get()
    /**
     * Overwritten on each request, and both report helpers read this field when they run.
     */
    private var requestListener: ISplashAdRequestListener<HLSplashAd>? = null

    /**
     * The finally block makes sure onRequestEnd runs even if onRequestFailed throws.
     */
    private fun onRequestFailed(code: Int, msg: String) {
        try {
            requestListener?.onRequestFailed(code, msg)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    private fun onRequestSuccess(successResult: SuccessResult<HLSplashAd>) {
        try {
            requestListener?.onRequestSuccess(successResult)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    override fun request(reqInfo: ReqInfo, listener: ISplashAdRequestListener<HLSplashAd>) {
        this.requestListener = listener

        // 判断activity是否存在
        activity?.takeIf { it.isValid() }?.run {
            val adSlot = reqInfo.adSlot
            // The start time is used only to measure init time, which doLoad logs.
            val start = System.currentTimeMillis()

            GDTModule.init(applicationContext, adSlot.appId, object : IInitCallback {
                override fun onSuccess() {
                    doLoad(this@run, reqInfo, System.currentTimeMillis() - start)
                }

                override fun onError(code: Int, msg: String) {
                    onRequestFailed(code, msg)
                }
            })
        } ?: onRequestFailed(-4001, "activity 已经被销毁")
    }

    private fun doLoad(activity: Activity, reqInfo: ReqInfo, initDuration: Long) {
        // A non-positive timeout falls back to 1500 ms: for example, 0 becomes 1500 and 3000 stays
        // 3000. The log prints the raw slot value.
        val timeout = if (reqInfo.adSlot.timeout <= 0L) 1500L else reqInfo.adSlot.timeout
        logd("优量汇加载开屏：超时时间=${reqInfo.adSlot.timeout} 初始化时间: $initDuration")
        // The SplashAD and its listener are built on every request, so the listener uses this
        // call's activity and reqInfo.
        run {
            splashAd = SplashAD(activity, reqInfo.adSlot.slotId, object : SplashADListener {

                // Stays null until onADLoaded, so earlier shown, clicked or dismiss events do
                // nothing.
                var resultAdapter: GDTSplashAdResultAdapter? = null
                var hasClicked = false

                // The close type is 3 after a click and 1 otherwise; the click flag is then reset.
                override fun onADDismissed() {
                    if (hasClicked) {
                        resultAdapter?.innerDoOnAdClosed(3)
                    } else {
                        resultAdapter?.innerDoOnAdClosed(1)
                    }
                    hasClicked = false
                }

                override fun onNoAD(error: AdError?) {
                    // With no error object, this reports code -4001 and an empty message suffix.
                    val code = error?.errorCode ?: -4001
                    val msg = "优量汇开屏广告加载失败：" + (error?.errorMsg ?: "")
                    // Routes to the show listener only while a showAd call is pending, and
                    // otherwise reports a load failure.
                    if (resultAdapter?.isShowingAd == true) {
                        showFailed(code, msg)
                    } else {
                        loadFailed(code, msg)
                    }
                }

                private fun showFailed(code: Int, msg: String) {
                    resultAdapter?.showFailed(code, msg)
                }

                private fun loadFailed(code: Int, msg: String) {
                    onRequestFailed(code, msg)
                }

                override fun onADPresent() {
                    resultAdapter?.showSuccess()
                }

                override fun onADClicked() {
                    hasClicked = true
                    resultAdapter?.innerDoOnAdClicked()
                }

                override fun onADExposure() {
                    resultAdapter?.innerDoOnAdShowed()
                }

                override fun onADTick(millisUntilFinished: Long) {
                }

                // The expiry timestamp is ignored; the ad is wrapped and handed to the request
                // listener.
                override fun onADLoaded(expireTimeStamp: Long) {
                    splashAd?.also {
                        resultAdapter = GDTSplashAdResultAdapter(activity, reqInfo, it)
                        resultAdapter?.also {
                            onRequestSuccess(SuccessResult(reqInfo, HLSplashAd(it)))
                        }
                    }
                }
            }, timeout.toInt())
        }

        // Fetches only; the ad is shown later through the result adapter, which checks the same
        // full-screen flag.
        if (reqInfo.adSlot.isFullScreen) {
            splashAd?.fetchFullScreenAdOnly()
        } else {
            splashAd?.fetchAdOnly()
        }
    }
}

/*
 * Wraps a splash ad that has already been fetched so the ad library can show it and get display
 * events back. getView lazily builds one FrameLayout, sized from the slot's dp width and height,
 * and posts the show call onto it. showAd instead shows the ad into a container the caller
 * supplies and stores the show listener. showSuccess and showFailed clear isShowingAd and notify
 * that listener. The internal inner* methods let the request adapter's SDK listener reach the base
 * class's shown, clicked and closed hooks.
 */
package com.cytavel.ads.library_ads_gdt.splash

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cytavel.ads.library_ads_base.adapter.splash.HBBaseSplashAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.splash.IHBPLSplashAdShowListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.ext.getDp2px
import com.qq.e.ads.splash.SplashAD

class GDTSplashAdResultAdapter(private val activity: Activity, reqInfo: ReqInfo, private val ad: SplashAD) : HBBaseSplashAdResultAdapter(reqInfo) {

    private var listener: IHBPLSplashAdShowListener? = null
    /**
     * Only showAd sets this to true, and showSuccess or showFailed clear it; the request side
     * reads it to decide whether a no-ad error is a show failure or a load failure.
     */
    var isShowingAd: Boolean = false

    /**
     * Lazy, so every getView call reuses the same container; the slot size in dp is converted to
     * pixels.
     */
    private val container: FrameLayout by lazy {
        FrameLayout(activity).apply {
            layoutParams = FrameLayout.LayoutParams(reqInfo.adSlot.width.getDp2px().toInt(), reqInfo.adSlot.height.getDp2px().toInt())
            visibility = View.VISIBLE
        }
    }

    override fun getView(): View {
        // Clears whatever an earlier getView call placed in the reused container.
        container.removeAllViews()
        // Deferred with post, so the caller gets the container back before the ad is shown into
        // it; this path sets neither isShowingAd nor the listener.
        container.post {
            if (reqInfo.adSlot.isFullScreen) {
                ad.showFullScreenAd(container)
            } else {
                ad.showAd(container)
            }
        }
        return container
    }

    override fun showAd(container: ViewGroup, listener: IHBPLSplashAdShowListener) {
        this.isShowingAd = true
        this.listener = listener
        if (reqInfo.adSlot.isFullScreen) {
            ad.showFullScreenAd(container)
        } else {
            ad.showAd(container)
        }
    }

    fun showSuccess() {
        this.isShowingAd = false
        listener?.showSuccess()
    }

    fun showFailed(code: Int, msg: String) {
        this.isShowingAd = false
        listener?.showFailed(code, msg)
    }

    /**
     * These wrappers are internal so the SplashADListener in this module can fire the base-class
     * hooks.
     */
    internal fun innerDoOnAdShowed() {
        doOnAdShowed()
    }

    internal fun innerDoOnAdClicked() {
        doOnAdClicked()
    }

    internal fun innerDoOnAdClosed(type: Int) {
        doOnAdClosed(type)
    }
}

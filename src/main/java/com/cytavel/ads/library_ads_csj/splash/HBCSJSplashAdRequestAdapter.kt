/*
 * Adapts a rendered CSJSplashAd to the base splash result adapter. It supplies the ad's view,
 * attaches that view to a container, and forwards show, click and close events to the base class's
 * callbacks.
 */
package com.cytavel.ads.library_ads_csj.splash

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.cytavel.ads.library_ads_base.adapter.splash.HBBaseSplashAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.splash.IHBPLSplashAdShowListener
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdInteractionListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

internal class HBCSJSplashAdRequestAdapter(
    reqInfo: ReqInfo,
    private val ad: CSJSplashAd
) : HBBaseSplashAdResultAdapter(reqInfo) {

    override fun getView(): View {
        return ad.getSplashView()
    }

    /**
     * The view fills the container, and showSuccess is reported right after it is added.
     */
    override fun showAd(container: ViewGroup, listener: IHBPLSplashAdShowListener) {
        container.addView(ad.getSplashView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        listener.showSuccess()
    }

    override fun setSplashAdInteractionListener(listener: ISplashAdInteractionListener) {
        super.setSplashAdInteractionListener(listener)
        // SDK events are forwarded only after this method registers the SDK listener. Events fired
        // before that call are not forwarded.
        ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
            override fun onSplashAdShow(ad: CSJSplashAd?) {
                doOnAdShowed()
            }

            override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
                // Close types 1 to 4 pass through unchanged. Any other value becomes 2, so for
                // example a close type of 7 is reported as 2.
                val type = when (closeType) {
                    1 -> 1
                    2 -> 2
                    3 -> 3
                    4 -> 4
                    else -> 2
                }
                doOnAdClosed(type)
            }

            override fun onSplashAdClick(ad: CSJSplashAd?) {
                doOnAdClicked()
            }

        })
    }
}

/*
 * Shows a loaded full-screen video ad and maps its SDK callbacks to the base class's insert-ad
 * events. The SDK listener is attached only inside setInsertAdInteractionListener, so events fire
 * unforwarded until that method is called.
 */
package com.cytavel.ads.library_ads_csj.insert

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.cytavel.ads.library_ads_base.adapter.insert.HBBaseInsertAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdInteractionListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

internal class HBCSJInsertResultAdapter(
    reqInfo: ReqInfo, private val ad: TTFullScreenVideoAd
) : HBBaseInsertAdResultAdapter(reqInfo) {
    
    override fun show(activity: Activity) {
        ad.showFullScreenVideoAd(activity)
    }

    override fun setInsertAdInteractionListener(listener: IInsertAdInteractionListener) {
        super.setInsertAdInteractionListener(listener)
        ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                doOnInsertAdShowed()
            }

            override fun onAdVideoBarClick() {
                doOnInsertAdClicked()
            }

            override fun onAdClose() {
                doOnInsertAdClosed()
            }

            // Video completion is not forwarded; only show, bar click, close and skip reach the
            // base class.
            override fun onVideoComplete() {
            }

            override fun onSkippedVideo() {
                doOnSkippedVideo()
            }
        })
    }
}

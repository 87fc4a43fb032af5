/*
 * Robolectric tests drive both networks' splash adapters and the first network's insert adapter
 * through request, show, click and close. Every callback is recorded in events so its order can be
 * asserted. Before each test, consent is given and the ads SDK is started. Each test then supplies
 * an ad text for a slot through the SDKs' supply call. The helpers request a splash ad, wait one
 * looper pass for it, and then attach listeners and show it in a container. Views are found by
 * their text and clicked.
 */
package com.cytavel.ads

import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cytavel.ads.AdsTestSupport.withText
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdInteractionListener
import com.cytavel.ads.library_ads_base.adapter.splash.IHBPLSplashAdShowListener
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdInteractionListener
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.AdSlotInfo
import com.cytavel.ads.library_ads_base.core.HLInsertAd
import com.cytavel.ads.library_ads_base.core.HLSplashAd
import com.cytavel.ads.library_ads_base.core.IInsertAdRequestListener
import com.cytavel.ads.library_ads_base.core.ISplashAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_csj.CSJModule
import com.cytavel.ads.library_ads_gdt.GDTModule
import com.qq.e.comm.managers.GDTAdSdk
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashAndInsertAdTest {

    /**
     * Built when the test instance is created, which is before start runs and so before consent
     * and the SDK start.
     */
    private val activity = AdsTestSupport.activity()
    /**
     * Every listener callback appends a label here, and the assertions compare the exact order.
     */
    private val events = mutableListOf<String>()

    @Before
    fun start() {
        AdsTestSupport.consent(true)
        AdsTestSupport.startAds()
    }

    /**
     * Requests one splash ad for slotId and idles the looper once. If no ad arrived in that pass,
     * the !! throws. A failed request is only recorded in events.
     */
    private fun loadSplash(requester: ISplashAdRequestAdapter, slotId: String): HLSplashAd {
        var ad: HLSplashAd? = null
        requester.request(ReqInfo(AdSlotInfo("", slotId)), object : ISplashAdRequestListener<HLSplashAd> {
            override fun onRequestSuccess(result: SuccessResult<HLSplashAd>) {
                ad = result.result
            }

            override fun onRequestFailed(code: Int, msg: String) {
                events += "failed $code"
            }

            override fun onRequestEnd() {}
        })
        AdsTestSupport.idle()
        return ad!!
    }

    /**
     * Both the interaction listener and the show listener write to events, so the asserted order
     * mixes the two.
     */
    private fun show(ad: HLSplashAd, container: FrameLayout) {
        ad.adapter.setSplashAdInteractionListener(object : ISplashAdInteractionListener {
            override fun onAdShowed() {
                events += "show"
            }

            override fun onAdClicked() {
                events += "click"
            }

            override fun onAdClosed(closeType: Int) {
                events += "close $closeType"
            }
        })
        ad.adapter.showAd(container, object : IHBPLSplashAdShowListener {
            override fun showSuccess() {
                events += "shown"
            }

            override fun showFailed(code: Int, msg: String) {
                events += "show failed $code"
            }
        })
    }

    @Test
    fun splashAdaptersShowTheAdInTheContainerAndReportClickAndSkip() {
        TTAdSdk.supply("csj-splash", "Salmon treats")
        GDTAdSdk.supply("gdt-splash", "Feather wand")
        val container = FrameLayout(activity).also { activity.setContentView(it) }

        // The first network reports show before shown, and clicking the skip label closes with
        // type 1.
        show(loadSplash(CSJModule().createSplashAdRequester(activity), "csj-splash"), container)
        container.withText("Salmon treats")!!.performClick()
        container.withText("skip")!!.performClick()
        assertEquals(listOf("show", "shown", "click", "close 1"), events)

        events.clear()
        // Removing the first ad's views stops withText from finding its labels again.
        container.removeAllViews()
        show(loadSplash(GDTModule().createSplashAdRequester(activity), "gdt-splash"), container)
        container.withText("Feather wand")!!.performClick()
        container.withText("skip")!!.performClick()
        // The second network reports shown before show, and its skip closes with type 3, so the
        // two adapters differ in order and close type.
        assertEquals(listOf("shown", "show", "click", "close 3"), events)
    }

    @Test
    fun insertAdLoadsShowsAndReportsItsClose() {
        TTAdSdk.supply("csj-insert", "Scratching post")
        var ad: HLInsertAd? = null
        // Unlike the splash helper, this request listener also records its end, which comes before
        // the ad is shown.
        CSJModule().createInsertAdRequester(activity).request(ReqInfo(AdSlotInfo("", "csj-insert")), object : IInsertAdRequestListener<HLInsertAd> {
            override fun onRequestSuccess(result: SuccessResult<HLInsertAd>) {
                ad = result.result
            }

            override fun onRequestFailed(code: Int, msg: String) {
                events += "failed $code"
            }

            override fun onRequestEnd() {
                events += "end"
            }
        })
        AdsTestSupport.idle()
        ad!!.adapter.setInsertAdInteractionListener(object : IInsertAdInteractionListener {
            override fun onInsertAdShowed() {
                events += "show"
            }

            override fun onInsertAdClicked() {
                events += "click"
            }

            override fun onInsertAdClosed() {
                events += "close"
            }

            override fun onInsertAdSkippedVideo() {
                events += "skip"
            }
        })
        // Showing an insert ad opens a dialog, which the test finds as the latest dialog once the
        // looper has idled.
        ad!!.adapter.show(activity)
        AdsTestSupport.idle()
        val screen = ShadowDialog.getLatestDialog().window!!.decorView
        screen.withText("close")!!.performClick()
        AdsTestSupport.idle()
        // Clicking close reports skip and then close, after the request's end and the show.
        assertEquals(listOf("end", "show", "skip", "close"), events)
    }
}

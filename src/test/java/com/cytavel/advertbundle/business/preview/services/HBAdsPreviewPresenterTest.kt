/*
 * Checks that the preview presenter fetches a style file and an ad-data file by URL, then hands
 * the first slot to the view method its `slotType` picks. The recording view appends one line to
 * `shown` for each callback. The test therefore issues one load at a time and waits for the list
 * to grow before starting the next. The served files cover an insert slot (slotType 3) and a
 * splash slot (slotType 2). A data URL the server never serves ends in `showError`.
 */
package com.cytavel.advertbundle.business.preview.services

import com.cytavel.ads.AdsTestSupport
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.networking.GatewayRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HBAdsPreviewPresenterTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Each view callback adds exactly one string, so the size of `shown` counts finished loads and
     * its order is the order of callbacks.
     */
    private val shown = mutableListOf<String>()

    private val view = object : IHBAdsPreviewContract.IHBAdsPreviewView {
        override fun showAdsSplash(source: HBAdSourcesBean, creative: HBAdCreativeBean) {
            shown += "splash ${creative.ext?.capFrequency}"
        }

        override fun showAdsInsert(source: HBAdSourcesBean, creative: HBAdCreativeBean, styleJson: String) {
            shown += "insert ${source.impid} $styleJson"
        }

        override fun showAdsContainer(source: HBAdSourcesBean, styleJson: String, adsDataJson: String?) {
            shown += "container ${source.impid}"
        }

        override fun showError(code: Int, message: String) {
            shown += "error $code"
        }
    }

    @Test
    fun loadsTheStyleAndDataAndRendersThePreviewBySlotType() {
        // The server answers by path; the loads below use cdn.gateway.example URLs whose paths
        // match these three entries.
        gateway.server.serve("/preview/style.json", """{"layout":"popup"}""".toByteArray())
        gateway.server.serve("/preview/insert.json", """{"adm":[{"impid":"u1","ext":{"slotType":3},"creative":[{"templateId":"temp_img"}]}]}""".toByteArray())
        gateway.server.serve("/preview/splash.json", """{"adm":[{"impid":"u2","ext":{"slotType":2},"creative":[{"ext":{"capFrequency":1}}]}]}""".toByteArray())
        val presenter = HBAdsPreviewPresenter(view)

        // The style URL is passed percent-encoded. The expected "insert" line still carries the
        // style JSON, so the presenter must decode the URL before fetching it.
        presenter.load("https%3A%2F%2Fcdn.gateway.example%2Fpreview%2Fstyle.json", "https://cdn.gateway.example/preview/insert.json")
        AdsTestSupport.waitUntil { shown.size == 1 }
        presenter.load("https://cdn.gateway.example/preview/style.json", "https://cdn.gateway.example/preview/splash.json")
        AdsTestSupport.waitUntil { shown.size == 2 }
        // "none.json" is not served, so this load has to end in `showError` instead of a render.
        presenter.load("https://cdn.gateway.example/preview/style.json", "https://cdn.gateway.example/preview/none.json")
        AdsTestSupport.waitUntil { shown.size == 3 }

        // The splash line reads 9999 although the served creative's `capFrequency` is 1: the
        // splash path hands the view a value of 9999. The failed load reports code -1.
        assertEquals(listOf("insert u1 {\"layout\":\"popup\"}", "splash 9999", "error -1"), shown)
    }
}

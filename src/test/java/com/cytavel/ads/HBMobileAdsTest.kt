/*
 * Checks that the two ad networks start only after privacy consent and only once. Start counts are
 * read first and compared afterwards, so starts from earlier tests do not matter.
 */
package com.cytavel.ads

import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cytavel.ads.library_ads_csj.CSJModule
import com.cytavel.ads.library_ads_gdt.GDTModule
import com.qq.e.comm.managers.GDTAdSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HBMobileAdsTest {

    @Test
    fun networksStartOnceAndOnlyAfterPrivacyConsent() {
        // Clears each module's started flag so that this test can see a fresh start.
        CSJModule.hasInited.set(false)
        GDTModule.hasInited.set(false)
        val csjStarts = TTAdSdk.getStartCount()
        val gdtStarts = GDTAdSdk.getStartCount()

        AdsTestSupport.consent(false)
        AdsTestSupport.startAds()
        // Without consent, init starts neither network.
        assertEquals(csjStarts, TTAdSdk.getStartCount())
        assertEquals(gdtStarts, GDTAdSdk.getStartCount())

        AdsTestSupport.consent(true)
        HBMobileAds.startSdks(RuntimeEnvironment.getApplication())
        AdsTestSupport.idle()
        // A second start call must not start either network again.
        HBMobileAds.startSdks(RuntimeEnvironment.getApplication())
        AdsTestSupport.idle()
        assertEquals(csjStarts + 1, TTAdSdk.getStartCount())
        assertEquals(gdtStarts + 1, GDTAdSdk.getStartCount())
        assertEquals("csj-app", TTAdSdk.getConfig().appId)
    }
}

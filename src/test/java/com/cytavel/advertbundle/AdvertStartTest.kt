/*
 * Starts the app object the way the system would and checks that it sets up the ads module and
 * starts both networks exactly once. Start counts are read before the app starts, so earlier tests
 * do not affect the comparison.
 */
package com.cytavel.advertbundle

import android.os.Looper
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cytavel.ads.library_ads_csj.CSJModule
import com.cytavel.ads.library_ads_gdt.GDTModule
import com.cytavel.atlas.utils.AgreementUtils
import com.cytavel.networking.GatewayRule
import com.hello.pet.PetApp
import com.qq.e.comm.managers.GDTAdSdk
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdvertStartTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun theStartSetsTheAdsUpAndStartsTheNetworksWithTheAppsIds() {
        val app = RuntimeEnvironment.getApplication()
        // Reset so that both networks can start again within this test.
        CSJModule.hasInited.set(false)
        GDTModule.hasInited.set(false)
        val csjStarts = TTAdSdk.getStartCount()
        val gdtStarts = GDTAdSdk.getStartCount()
        // Agreement is recorded before the app starts, so the app is allowed to start the
        // networks.
        AgreementUtils.setAgreed(app)

        // Runs the two lifecycle steps in order: attaching the base context, then onCreate.
        PetApp(app, 0, false, 0, 0, null).apply { onBaseContextAttached(app); onCreate() }
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds until both start counts have moved.
        while ((TTAdSdk.getStartCount() == csjStarts || GDTAdSdk.getStartCount() == gdtStarts) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(csjStarts + 1, TTAdSdk.getStartCount())
        assertEquals(gdtStarts + 1, GDTAdSdk.getStartCount())
        // The first network must receive the app id that the app start passes to it.
        assertEquals("YOUR_PANGLE_APP_ID", TTAdSdk.getConfig().appId)
        assertEquals(app, Advert.getContext())
    }
}

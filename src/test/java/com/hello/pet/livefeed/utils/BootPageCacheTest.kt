/*
 * Tests the ad flow of BootPageCache and SplashAdHelper against a gateway that serves JSON answers
 * and also a 64-byte image at /ads/boot.png. For the boot placement, loadEffectiveAd returns the
 * ad through its callback and saves the image to a local path kept in getCacheAdInfo, and reportAd
 * sends the delivery id. A dialog ad starts LandingAdActivity with the delivery id as an extra,
 * and a tap on its image adds a ClickButtonEvent and sends a report. The download also has to
 * leave other SPUtils values in place. start clears Glide and the UbtTracker events before each
 * test.
 */
package com.hello.pet.livefeed.utils

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.GatewayRule
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.userbundle.RecordingAccountService
import com.hello.pet.R
import com.hello.pet.livefeed.activity.LandingAdActivity
import com.hello.pet.livefeed.attribution.EffectiveAdwareRes
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.sankuai.waimai.router.service.ServiceLoader
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BootPageCacheTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun start() {
        // Glide keeps its caches of the first application of the run; this run's application gets its own.
        Glide.tearDown()
        useLiveFeed()
        UbtTracker.getInstance().clear()
        // Bytes 0 to 63, so the saved file is expected to be 64 bytes long.
        gateway.server.serve("/ads/boot.png", ByteArray(64) { it.toByte() })
        gateway.answer("pet.user.app.adware.report", ok("null"))
    }

    @Test
    fun bootAdIsFetchedItsImageCachedAndReported() {
        gateway.answer("pet.user.app.adware.getEffective",
            ok("""{"deliveryId":"d-7","adUrl":"https://a.gateway.example/ads/boot.png","linkUrl":"https://h5.pet.example/act"}"""))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var ad: EffectiveAdwareRes? = null
        BootPageCache.loadEffectiveAd(activity, BootPageCache.PLACEMENT_BOOT) { ad = it }
        // A non-empty localSaveAdPath shows that the image download has finished.
        waitUntil { BootPageCache.getCacheAdInfo()?.localSaveAdPath?.isNotEmpty() == true }

        assertEquals("d-7", ad!!.deliveryId)
        // The boot placement is sent as placementLocation 2.
        assertEquals(2, gateway.requests("pet.user.app.adware.getEffective").single().getInt("placementLocation"))
        assertEquals(64L, File(BootPageCache.getCacheAdInfo()!!.localSaveAdPath!!).length())
        BootPageCache.reportAd(activity, "d-7")
        waitUntil { gateway.requests("pet.user.app.adware.report").isNotEmpty() }
        assertEquals("d-7", gateway.requests("pet.user.app.adware.report").single().getString("deliveryId"))
    }

    @Test
    fun dialogAdOpensTheLandingPageWhichTracksItsDeliveryOnTap() {
        // An account service that records its calls, and a saved login with a token and guid, are
        // both in place before the dialog ad is requested.
        ServiceLoader.put(IAccountService::class.java, "com.cytavel.platform.services.HelloAccountServiceImpl", RecordingAccountService::class.java, true)
        DbAccessorManager.getInstance().userAccessor.saveLoginInfo("""{"token":"tok-1","guid":"g-1"}""")
        gateway.answer("pet.user.app.adware.getEffective",
            ok("""{"deliveryId":"d-9","adUrl":"https://a.gateway.example/ads/boot.png","linkUrl":"https://h5.pet.example/act"}"""))
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SplashAdHelper.showDialogAd(home)
        var landing: Intent? = null
        // Polls the shadow activity for the next started intent and keeps it once one appears.
        waitUntil { shadowOf(home).nextStartedActivity?.also { landing = it } != null }

        assertEquals(LandingAdActivity::class.java.name, landing!!.component!!.className)
        assertEquals("d-9", landing!!.getStringExtra(LandingAdActivity.EXTRA_DELIVERY_ID))
        val page = Robolectric.buildActivity(LandingAdActivity::class.java, landing).setup().get()
        page.findViewById<ImageView>(R.id.iv_landing_ad).performClick()
        val click = UbtTracker.getInstance().events.filterIsInstance<ClickButtonEvent>().single()
        // The click event carries the delivery id under activity_id.
        assertEquals("d-9", click.businessInfo["activity_id"])
        assertNotNull(gateway.requests("pet.user.app.adware.report").firstOrNull())
    }

    @Test
    fun aBootAdDownloadKeepsTheAppsOtherSettings() {
        gateway.answer("pet.user.app.adware.getEffective",
            ok("""{"deliveryId":"d-8","adUrl":"https://a.gateway.example/ads/boot.png"}"""))
        // skin_style is set to 3, and the read at the end uses a default of 1, so a lost key would
        // show as 1.
        SPUtils.getInstance().put("skin_style", 3)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        BootPageCache.loadEffectiveAd(activity, BootPageCache.PLACEMENT_BOOT) {}
        // Waits for this ad's delivery id and a saved path, so the check runs after the download.
        waitUntil { BootPageCache.getCacheAdInfo()?.run { deliveryId == "d-8" && !localSaveAdPath.isNullOrEmpty() } == true }

        assertEquals(3, SPUtils.getInstance().getInt("skin_style", 1))
    }
}

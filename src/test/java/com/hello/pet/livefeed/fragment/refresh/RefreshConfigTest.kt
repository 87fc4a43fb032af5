/*
 * Tests the time gates of RefreshConfig. refreshLocation locates and then calls refreshCatList on
 * the registered PetRefreshService only when the stored last-refresh time is old enough.
 * isNeedRefreshEnterFront answers true only after the same span in the background. Times are kept
 * as strings of epoch milliseconds in the SharedPrefs file RefreshConfig.refreshFileName, and
 * storeTime writes that file directly to backdate them. setUp enables both location providers,
 * grants location permissions and sets one fixed location, so any locating that happens can
 * succeed. The fake service is added to PetLiveFeedHub before each test and removed after it.
 */
package com.hello.pet.livefeed.fragment.refresh

import android.Manifest
import android.location.Location
import android.location.LocationManager
import androidx.fragment.app.FragmentActivity
import com.cytavel.networking.GatewayRule
import com.cytavel.publicbundle.storage.SharedPrefs
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.PetRefreshService
import com.hello.pet.location.PetLocationManagerImpl
import com.hello.pet.support.awaitMain
import com.hello.pet.support.settle
import com.hello.pet.support.startSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RefreshConfigTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Records the type argument of every refreshCatList call; the other service methods do
     * nothing.
     */
    private val refreshed = mutableListOf<Int>()
    private val tabs = object : PetRefreshService {
        override fun refreshCatList(type: Int, hashMap: HashMap<String, String>?) {
            refreshed += type
        }
        override fun removeSingleBlock(id: String, key: String) {}
        override fun allowViewpage2Scroll(tabIndex: Int, allow: Boolean) {}
        override fun enableRefreshPull(allow: Boolean) {}
        override fun enableLoadMorePull(allow: Boolean) {}
    }

    @Before
    fun setUp() {
        startSupport()
        PetLocationManagerImpl.release()
        PetLiveFeedHub.addRefreshService(tabs)
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // A fixed location with city and area codes, so locating returns at once with a known
        // result.
        com.cytavel.mapbundle.LocationManager.getInstance().setLocation(
            Location("gps").apply { latitude = 30.27; longitude = 120.15 }, "0571", "330106", "0")
    }

    @After
    fun tearDown() = PetLiveFeedHub.removeRefreshService(tabs)

    /**
     * Stores now minus millisAgo as a decimal string; for example, 180_000 stores a time three
     * minutes in the past.
     */
    private fun storeTime(key: String, millisAgo: Long) {
        SharedPrefs.getInstance(app, RefreshConfig.refreshFileName)
            .putString2(key, (System.currentTimeMillis() - millisAgo).toString())
    }

    @Test
    fun locatesAndRefreshesTheTabOnlyThreeMinutesAfterItsLastRefresh() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        RefreshConfig.saveLastRecommendTime()

        // The time was saved just before, so no refresh may happen; settle(500) gives any
        // asynchronous work time to run first.
        RefreshConfig.refreshLocation(activity, RefreshConfig.lastRecommendTimeKey, "recommend_refresh", 2)
        settle(500)
        assertEquals(emptyList<Int>(), refreshed)

        storeTime(RefreshConfig.lastRecommendTimeKey, 180_000)
        RefreshConfig.refreshLocation(activity, RefreshConfig.lastRecommendTimeKey, "recommend_refresh", 2)
        // With the time three minutes back, the page locates and refreshes, passing the type 2
        // given to refreshLocation.
        awaitMain { refreshed.isNotEmpty() }
        assertEquals(listOf(2), refreshed)
    }

    @Test
    fun comingBackToTheFrontNeedsThreeMinutesInTheBackground() {
        RefreshConfig.saveEnterBackgroundTime()
        // A background time saved just now does not call for a refresh.
        assertFalse(RefreshConfig.isNeedRefreshEnterFront())

        storeTime(RefreshConfig.enterBackgroundTimeKey, 180_000)
        assertTrue(RefreshConfig.isNeedRefreshEnterFront())
    }
}

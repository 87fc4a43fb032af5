package com.hello.pet.location

import android.Manifest
import androidx.fragment.app.FragmentActivity
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.cytavel.magiccube.findText
import com.cytavel.magiccube.serveStyle
import com.cytavel.magiccube.startCardEngine
import com.cytavel.networking.GatewayRule
import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.location.config.LocationOption
import com.hello.pet.location.listener.IPetLocationDefaultListener
import com.hello.pet.location.model.PetLocationResult
import com.hello.pet.location.model.PetLocationResultType
import com.hello.pet.location.model.PetLocationSubscribeModel
import com.hello.pet.location.util.LocationStarter
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.awaitMain
import com.hello.pet.support.startSupport
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PetLocationManagerTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: FragmentActivity
    private val results = mutableListOf<PetLocationResult>()
    private val listener = object : IPetLocationDefaultListener {
        override fun onLocationUpdated(petLocationResult: PetLocationResult) {
            results += petLocationResult
            super.onLocationUpdated(petLocationResult)
        }
    }

    @Before
    fun setUp() {
        startSupport()
        startCardEngine()
        PetLocationManagerImpl.release()
        PetLocationManagerImpl.updateLastResult(PetLocationResult())
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The device is online.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        gateway.answer("pet.user.app.getCityInfo",
            """{"code":0,"msg":"ok","data":{"ip":"10.1.2.3","cityMap":{"cityCode":"0571","countyAdCode":"330106","ip":"10.1.2.4"}}}""")
    }

    private fun locationSettings(gps: Boolean, permission: Boolean) {
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, gps)
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, gps)
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (permission) shadowOf(app).grantPermissions(*permissions) else shadowOf(app).denyPermissions(*permissions)
    }

    private fun fix(latitude: Double, cityCode: String, adCode: String) =
        com.cytavel.mapbundle.LocationManager.getInstance().setLocation(
            Location("gps").apply { this.latitude = latitude; longitude = 120.15 }, cityCode, adCode, "0")

    private fun waitForResults(count: Int) {
        val deadline = System.currentTimeMillis() + 10_000
        while (results.size < count) {
            check(System.currentTimeMillis() < deadline) { "no location result" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(20)
        }
    }

    @Test
    fun fixReachesTheListenerAndTheCache() {
        locationSettings(gps = true, permission = true)
        fix(30.27, "0571", "330106")

        LocationStarter.startLocationNoCache("home", activity, listener)
        waitForResults(1)

        assertEquals(PetLocationResultType.LOCATION_SUCCESS, results[0].resultType)
        assertEquals(30.27, results[0].latitude!!, 0.0)
        assertEquals("0571", PetLocationCache.getCityCode())
        assertEquals("330106", PetLocationCache.adCode)
        assertEquals("30.27", PetLocationCache.getLatitude())
    }

    @Test
    fun starterTakesTheCachedFixForAMinute() {
        locationSettings(gps = true, permission = true)
        fix(30.27, "0571", "330106")
        LocationStarter.startLocationNoCache("home", activity, listener)
        waitForResults(1)
        fix(31.23, "021", "310115")

        LocationStarter.startLocation("nearby", activity, listener)
        assertEquals(PetLocationResultType.CACHE_LOCATION, results[1].resultType)
        assertEquals("0571", results[1].cityCode)

        // The stored fix turns 61 seconds old: the starter locates again.
        val prefs = app.getSharedPreferences("pet_location_cache_file_name", 0)
        val stored = JSON.parseObject(prefs.getString("pet_location_key", null), PetLocationResult::class.java)
        stored.saveTime = (System.currentTimeMillis() - 61_000).toString()
        prefs.edit().putString("pet_location_key", JSON.toJSONString(stored)).commit()
        LocationStarter.startLocation("nearby", activity, listener)
        waitForResults(3)

        assertEquals(PetLocationResultType.LOCATION_SUCCESS, results[2].resultType)
        assertEquals("021", results[2].cityCode)
    }

    @Test
    fun withoutGpsTheCityComesFromTheIpAddress() {
        locationSettings(gps = false, permission = true)

        PetLocationManagerImpl.startLocating("refresh",
            LocationOption.Builder2().setActivity(activity).setAutoShowGpsAuthGuid(false).build(),
            PetLocationSubscribeModel().bindLocationListener(listener).bindTimeOut(2000))
        waitForResults(1)

        assertEquals(PetLocationResultType.NO_AUTH_PARSE_IP, results[0].resultType)
        assertEquals("0571", results[0].cityCode)
        assertEquals("330106", results[0].adCode)
        assertEquals("10.1.2.4", results[0].ip)
        assertEquals("1", gateway.server.requests[0].getString("type"))
        assertEquals("0571", PetLocationCache.getCityCode())
    }

    /** Serves the alert's card: a "Yes" and a "Not now" button reporting their actions. */
    private fun alertCard(key: String) {
        AlertPreloader.getInstance().urlMap[key] = gateway.server.serveStyle(
            """{"type":"view","children":[{"type":"text","text":"Yes","event":"onYes"},{"type":"text","text":"Not now","event":"onNo"}]}""",
            """({ onYes: function() { this.wk.callNative({action: 'search_open_location'}); },
                 onNo: function() { this.wk.callNative({action: 'search_cancel_alert'}); } })""")
    }

    private fun tapOnAlert(text: String) {
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().window!!.decorView.findText(text)!!.performClick()
    }

    @Test
    fun gpsOffAsksThroughItsAlertAndARefusalGetsTheIpCity() {
        alertCard("pet_home_search_gps_alert")
        locationSettings(gps = false, permission = true)

        LocationStarter.startLocationNoCache("home", activity, listener)
        tapOnAlert("Not now")
        waitForResults(1)

        assertEquals(PetLocationResultType.NO_AUTH_PARSE_IP, results[0].resultType)
        assertEquals("0571", results[0].cityCode)
    }

    @Test
    fun permissionOffAsksThroughItsAlertAndTheGrantLocates() {
        alertCard("pet_home_search_location_alert")
        locationSettings(gps = true, permission = false)
        fix(30.27, "0571", "330106")

        LocationStarter.startLocationNoCache("home", activity, listener)
        // The user allows location in the system prompt that the alert's "Yes" brings up.
        locationSettings(gps = true, permission = true)
        tapOnAlert("Yes")
        waitForResults(1)

        assertEquals(PetLocationResultType.LOCATION_SUCCESS, results[0].resultType)
        assertEquals("330106", results[0].adCode)
    }
}

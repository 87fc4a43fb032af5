package com.hello.pet.livefeed.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.networking.GatewayRule
import com.cytavel.platform.awaitMain
import com.cytavel.platform.useRouter
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PetFindWithMapActivityTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Opened by its route as the login does for a new user: the located house is shown on the map's card and subscribed.
     * The recommend page has opened the subscribe page before (it does on each create): that leaves the map page nothing to wait for.
     */
    @Test
    fun findsTheNearestCatHouseAndSubscribesToIt() {
        locatedAfterTheRecommendPage()
        gateway.answer("pet.user.app.map.queryPetHouse", ok("""{"cardType":1,"businessId":"house-7","latitude":"30.28",
            "longitude":"120.16","aoi":"西溪花园","title":"离你 300 米","descText":"橘子的家","buttonText":"订阅猫屋"}"""))
        gateway.answer("pet.cathouse.subscribe", ok("null"))
        val finished = landingFinishes()

        HelloRouter.buildPathRequest(app, "/pet/landMap").putExtra("cardRemind", "").putExtra("cardStatus", 1).start()
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(PetFindWithMapActivity::class.java, intent).setup().get()

        // The lookup waits 3 s of the main looper's clock (60 steps of 50 ms), then for the back end: about 2 s of
        // real time here, several times that on a loaded machine.
        awaitMain(limitMs = 60_000) { activity.findViewById<View>(R.id.bottomView).visibility == View.VISIBLE }
        assertEquals("30.27", gateway.requests("pet.user.app.map.queryPetHouse").single().getString("latitude"))
        assertEquals("西溪花园", activity.findViewById<TextView>(R.id.aoi_name_tv).text.toString())
        val card = ShadowDialog.getLatestDialog()
        assertEquals("橘子的家", card.findViewById<TextView>(R.id.pet_house_name_tv).text.toString())

        card.findViewById<View>(R.id.subscribe_txt).performClick()
        awaitMain(limitMs = 60_000) { activity.isFinishing }
        assertEquals("house-7", gateway.requests("pet.cathouse.subscribe").single().getString("cathouseid"))
        assertEquals(listOf<String?>("house-7"), finished)
    }

    /** A card that offers to make friends: when the back end refuses, its message is shown on the open page. */
    @Test
    fun aRefusedMakeFriendShowsTheBackEndsMessage() {
        locatedAfterTheRecommendPage()
        gateway.answer("pet.user.app.map.queryPetHouse", ok("""{"cardType":3,"businessId":"house-7","catArchiveId":"cat-3",
            "latitude":"30.28","longitude":"120.16","descText":"橘子的家","buttonText":"交个朋友"}"""))
        gateway.answer("pet.user.app.map.makeFriend", """{"code":500,"msg":"今天已经交过朋友了","data":null}""")

        HelloRouter.buildPathRequest(app, "/pet/landMap").putExtra("cardRemind", "").putExtra("cardStatus", 1).start()
        val activity = Robolectric.buildActivity(PetFindWithMapActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        awaitMain(limitMs = 60_000) { activity.findViewById<View>(R.id.bottomView).visibility == View.VISIBLE }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.subscribe_txt).performClick()

        awaitMain(limitMs = 60_000) { activity.isFinishing }
        assertEquals("今天已经交过朋友了", ShadowToast.getTextOfLatestToast())
        assertEquals("cat-3", gateway.requests("pet.user.app.map.makeFriend").single().getString("catArchiveId"))
    }

    /** A card that ends the landing: confirming it tells the recommend page the found house. */
    @Test
    fun aConfirmedLandingCardNamesTheFoundHouse() {
        locatedAfterTheRecommendPage()
        gateway.answer("pet.user.app.map.queryPetHouse", ok("""{"cardType":2,"businessId":"house-7",
            "latitude":"30.28","longitude":"120.16","descText":"橘子的家","buttonText":"去看看"}"""))
        val finished = landingFinishes()

        HelloRouter.buildPathRequest(app, "/pet/landMap").putExtra("cardRemind", "").putExtra("cardStatus", 1).start()
        val activity = Robolectric.buildActivity(PetFindWithMapActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        awaitMain(limitMs = 60_000) { activity.findViewById<View>(R.id.bottomView).visibility == View.VISIBLE }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.subscribe_txt).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<String?>("house-7"), finished)
    }

    /** The business ids of the landing finishes that the map page broadcasts. */
    private fun landingFinishes(): MutableList<String?> {
        val finished = mutableListOf<String?>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finished += intent.getStringExtra("businessId")
            }
        }, IntentFilter("com.hello.pet.landing.finish"))
        return finished
    }

    /** The recommend page has opened the subscribe page before, and the user is located by GPS. */
    private fun locatedAfterTheRecommendPage() {
        useLiveFeed()
        useRouter()
        BlockSubscribeTextureActivity.launch(app)
        shadowOf(app).clearNextStartedActivities()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        com.cytavel.mapbundle.LocationManager.getInstance().setLocation(
            Location("gps").apply { latitude = 30.27; longitude = 120.15 }, "0571", "330106", "0")
    }
}

/*
 * Drives CatHouseListActivity against a GatewayRule that answers the cat-house list action with
 * canned JSON pages. Before each test a "pro" DatabaseTask is run with the app as context. The
 * tests then wait on the main looper until the RecyclerView shows the expected names. One test
 * loads two pages near a set location and checks the page number and latitude sent. The other runs
 * without location permission, where the privacy dialog must lead to the app's settings.
 */
package com.pet.business.house

import android.Manifest
import android.location.Location
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.atlas.application.task.DatabaseTask
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CatHouseListTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun openDatabase() {
        DatabaseTask("pro").apply { setContext(app) }.run()
    }

    /**
     * Builds one answer page: code 0 plus a records array with one entry per name, with id,
     * address and distance derived from the name. page() with no names gives an empty records
     * list.
     */
    private fun page(vararg names: String) = """{"code":0,"msg":"ok","data":{"records":[${
        names.joinToString(",") { """{"id":"id-$it","name":"$it","address":"Road $it","distance":"1km"}""" }}]}}"""

    private fun waitUntil(check: () -> Boolean) {
        // The wait fails with "timed out" once 10 s of wall time have passed.
        val deadline = System.currentTimeMillis() + 10_000
        while (!check()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // Each round advances the main looper by 20 ms and also sleeps 20 ms of real time, so
            // work posted to the looper and work on background threads can both move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun names(list: RecyclerView): List<String> {
        // Measuring and laying out the list at 1080 x 5000 makes the RecyclerView create child
        // views for the bound items. Only laid-out children are read, and children without the
        // name TextView are dropped.
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.cat_house_name)?.text?.toString() }
    }

    @Test
    fun housesNearTheUserComePageByPage() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Sets a fixed location with latitude 31.2, so the first request can be checked for that
        // latitude as a string.
        LocationManager.getInstance().setLocation(Location("gps").apply { latitude = 31.2; longitude = 121.4 }, "021", "310104", "0")
        gateway.answer("pet.user.app.catHouse.list", page("Mimi", "Tom"))
        val activity = Robolectric.buildActivity(CatHouseListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        waitUntil { names(list) == listOf("Mimi", "Tom") }
        val first = gateway.server.requests.last { it.optString("action") == "pet.user.app.catHouse.list" }
        assertEquals(1, first.getInt("curPage"))
        assertEquals("31.2", first.getString("latitude"))

        // Replaces the answer before the load-more, so page 2 returns only one name, and the list
        // must keep the first two names and append it.
        gateway.answer("pet.user.app.catHouse.list", page("Kitty"))
        activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore()
        waitUntil { names(list) == listOf("Mimi", "Tom", "Kitty") }
        assertEquals(2, gateway.server.requests.last { it.optString("action") == "pet.user.app.catHouse.list" }.getInt("curPage"))
    }

    @Test
    fun withoutLocationThePrivacyDialogLeadsToTheAppsSettings() {
        gateway.answer("pet.user.app.catHouse.list", page())
        val activity = Robolectric.buildActivity(CatHouseListActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Clicking the agreement text must both start the app-details settings screen and dismiss
        // the dialog.
        dialog.findViewById<android.view.View>(R.id.agreement_tv).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertTrue(!dialog.isShowing)
    }
}

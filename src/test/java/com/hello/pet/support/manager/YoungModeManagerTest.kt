/*
 * Runs the young-mode manager end to end: usage time stored in shared preferences, a daily limit
 * from the live config, and an alert card rendered once the limit is passed. The database and card
 * engine are started first. The alert style is put directly into the preloader's url map, and a
 * listener records that the limit was reached and then shows the alert itself.
 */
package com.hello.pet.support.manager

import com.cytavel.dbbundle.DbInitializer
import com.cytavel.magiccube.serveStyle
import com.cytavel.magiccube.startCardEngine
import com.cytavel.magiccube.texts
import com.cytavel.networking.GatewayRule
import com.cytavel.publicbundle.storage.SharedPrefs
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.awaitMain
import com.hello.pet.support.manager.youngMode.YoungModeManager
import com.hello.pet.support.page
import com.hello.pet.support.resetDialogQueue
import com.hello.pet.support.putConfig
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class YoungModeManagerTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun emptyTheQueue() {
        resetDialogQueue()
        // a home page of an earlier test started the manager's timer
        YoungModeManager.getInstance().stopTimer()
    }

    @Test
    fun usageTimeIsCountedAndTheAlertShowsAtTheDailyLimit() {
        DbInitializer.init(RuntimeEnvironment.getApplication())
        startCardEngine()
        AlertPreloader.getInstance().urlMap[AlertPreloader.youngModeAlert] =
            gateway.server.serveStyle("""{"type":"view","children":[{"type":"text","text":"${'$'}{time} minutes a day"}]}""")
        // time is the daily limit in minutes, as getDailyLimitMinutes() returning 1 confirms.
        putConfig("live" to mapOf("young_mode_switch" to """{"youngModeOpen":true,"time":1,"delay":1,"forgetPwd":"https://m.petapp.example/pwd"}"""))
        val activity = page()
        val manager = YoungModeManager.getInstance()
        var limitReached = false
        manager.setYoungModeListener(object : YoungModeManager.YoungModeListener {
            override fun onShowYoungModeDialog() {
                limitReached = true
                manager.showYoungModeAlert(activity)
            }
        })

        // Earlier use today, nearly the limit (no one signed in); the next check in the foreground passes it.
        SharedPrefs.getInstance(activity).putString2("SP_KEY_YOUNG_MODE_INFO" + null, """{"isYoungMode":false,"time":59990}""")

        manager.init(activity, true)
        // Waits in steps of 5,000 until the alert dialog is showing.
        awaitMain(stepMs = 5_000) { ShadowDialog.getLatestDialog()?.isShowing == true }

        // The alert is shown only from the listener, so a showing dialog together with this flag
        // means the limit callback fired.
        assertEquals(true, limitReached)
        assertEquals(1, manager.getDailyLimitMinutes())
        assertEquals(listOf("1 minutes a day"), ShadowDialog.getLatestDialog().window!!.decorView.texts())
    }
}

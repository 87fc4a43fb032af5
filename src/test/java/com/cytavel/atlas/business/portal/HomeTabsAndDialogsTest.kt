/*
 * Launches the portal activity after privacy has been accepted and checks the bottom tabs and the
 * home dialog chain. Before each test the agreement is stored and the app is told privacy was
 * accepted. After each test `PortalCleaner` clears the tab state so the next launch starts fresh.
 * The tests cover the six tabs and the 严选 tab opening a mini program. They also check that the
 * notification prompt shows only once within its interval, and that a copied link is handled at
 * the clipboard step. A copied link of the app opens its page and is removed; any other link
 * stays.
 */
package com.cytavel.atlas.business.portal

import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.utils.AgreementUtils
import com.cytavel.atlas.utils.PortalCleaner
import com.cytavel.bifrost.container.BiFrostContainerActivity
import com.cytavel.hiubt.UbtTracker
import com.cytavel.magiccube.findText
import com.cytavel.networking.GatewayRule
import com.cytavel.ui.app.dialog.AlertDialog2
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity
import com.hello.pet.R
import com.hello.pet.support.awaitMain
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTabsAndDialogsTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun agreed() {
        AgreementUtils.setAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
    }

    @After
    fun clearTabs() = PortalCleaner.instance.clear()

    private fun launch() = Robolectric.buildActivity(PortalActivity::class.java).setup()

    @Test
    fun theHomeHasSixTabsAndYanXuanOpensItsMiniProgram() {
        val tabs = launch().get().findViewById<ViewGroup>(R.id.register_tab_llt)

        assertEquals(6, tabs.childCount)
        // Tabs 3 and 5 must carry these titles; the click below relies on index 3 being 严选.
        assertEquals(listOf("严选", "我的"), listOf(3, 5).map { tabs.getChildAt(it).findViewById<TextView>(R.id.tv_tab_title).text.toString() })
        UbtTracker.getInstance().clear()
        // Drains starts recorded during launch, so the check below sees only what the click
        // started.
        while (shadowOf(app).nextStartedActivity != null) Unit
        tabs.getChildAt(3).performClick()
        // Advancing the clock one second lets work posted by the click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertTrue(UbtTracker.getInstance().events.any { it.toString().contains("miaowa_app_home_pet_tab_cli") })
        // Collects every recorded start; the sequence ends at the first null.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertTrue(started.any { it.component?.className == BiFrostContainerActivity::class.java.name })
    }

    @Test
    fun withNotificationsOffTheHomePromptsOnceAndNotAgainWithinTheInterval() {
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val first = launch()
        awaitMain { (ShadowDialog.getLatestDialog() as? AlertDialog2)?.isShowing == true }
        // Declines the prompt by its 暂不开启 button, so the second launch falls within the repeat
        // interval.
        ShadowDialog.getLatestDialog().window!!.decorView.findText("暂不开启")!!.performClick()
        first.pause().stop().destroy()

        launch()
        // the prompt passes and the chain goes on to the home's advert
        awaitMain { gateway.server.requests.any { it.optString("action") == "mars.ads.getAds" } }
        // Counted over both launches: exactly one prompt dialog was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is AlertDialog2 })
    }

    /**
     * Read fresh on each use from the application's system service.
     */
    private val clipboard get() = app.getSystemService(ClipboardManager::class.java)

    /** Launches the home with [text] copied and runs its dialogs up to the clipboard step. */
    private fun launchWithCopied(text: String) {
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
        launch()
        // The chain logs "helloCommand show" under the tag "homedialog" at the clipboard step;
        // waiting for that line means the copied text has been handled.
        awaitMain { ShadowLog.getLogsForTag("homedialog").any { it.msg == "helloCommand show" } }
    }

    @Test
    fun aCopiedLinkOfTheAppOpensItsPageOnce() {
        launchWithCopied("mainapp://${app.packageName}/user/versionUpdate")

        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertTrue(started.any { it.component?.className == VersionUpdateActivity::class.java.name })
        // The clip is removed once its page is opened, so the link cannot open it again.
        assertFalse(clipboard.hasPrimaryClip())
    }

    @Test
    fun anOrdinaryCopiedLinkIsLeftInTheClipboard() {
        launchWithCopied("https://www.example.com/recipes/cat-food")

        // A link that does not belong to the app is neither opened nor cleared.
        assertEquals("https://www.example.com/recipes/cat-food", clipboard.primaryClip?.getItemAt(0)?.text.toString())
    }
}

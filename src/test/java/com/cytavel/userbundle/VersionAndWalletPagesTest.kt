/*
 * Drives the version-update page through its answers and opens the wallet success page. An
 * optional update is shown and, when skipped, remembered in preferences. A forced update whose
 * download fails shows a toast and can then be closed with back. An up-to-date answer toasts only
 * when the user asked for the check, and the route-opened page closes without a toast. The wallet
 * page hides its ad area, and tests that keep the controller destroy the page so it leaves the
 * dialog queue.
 */
package com.cytavel.userbundle

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.allpay.awaitMain
import com.cytavel.networking.GatewayRule
import com.cytavel.userbundle.business.commitsuccess.TurnToWalletCommitSuccessActivity
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The version update page and the red-packet-to-wallet success page. */
@RunWith(RobolectricTestRunner::class)
class VersionAndWalletPagesTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = useUserModule()

    /**
     * manualCheck marks a check the user asked for. The controller is returned so a test can
     * destroy the page afterwards.
     */
    private fun openVersionUpdate(manualCheck: Boolean) = Robolectric.buildActivity(VersionUpdateActivity::class.java,
        Intent(app, VersionUpdateActivity::class.java).putExtra("manualCheck", manualCheck)).setup()

    @Test
    fun anOptionalUpdateIsOfferedAndSkippingItIsRemembered() {
        // updateType 1 is the optional update, with a description and a version to remember.
        gateway.answer("user.app.checkVersion",
            """{"code":0,"msg":"ok","data":{"updateType":1,"desc":"Cats can now purr","version":"2.1.0","url":"https://files.gateway.example/pet-2.1.0.apk"}}""")
        val controller = openVersionUpdate(manualCheck = false)
        val page = controller.get()
        // The update panel becomes visible only after the answer arrives.
        awaitMain { page.findViewById<View>(R.id.update_panel).visibility == View.VISIBLE }

        assertEquals("Cats can now purr", page.findViewById<TextView>(R.id.tv_update_desc).text.toString())
        page.findViewById<View>(R.id.tv_skip).performClick()
        assertTrue(page.isFinishing)
        val skipped = app.getSharedPreferences("version_update_skipped", Context.MODE_PRIVATE)
        // The skip store is checked by its values alone, which must be a single true.
        assertEquals(listOf(true), skipped.all.values.toList())
        // The skipped version is also kept as suggested_version in a second store.
        assertEquals("2.1.0", app.getSharedPreferences("version_check_info", Context.MODE_PRIVATE).getString("suggested_version", null))
        // the closed page leaves the dialog queue to the next dialog
        controller.pause().stop().destroy()
    }

    @Test
    fun aForcedUpdateWhoseDownloadFailsSaysSoAndLetsThePageClose() {
        // nothing listens on port 1: the download's connection is refused
        gateway.answer("user.app.checkVersion",
            """{"code":0,"msg":"ok","data":{"updateType":2,"desc":"Cats can now purr","version":"2.1.0","url":"http://localhost:1/pet-2.1.0.apk"}}""")
        // a phone with no app market, that lets the app install
        shadowOf(app).checkActivities(true)
        // Lets the app request package installs, so the flow reaches the download.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val page = openVersionUpdate(manualCheck = true).get()
        awaitMain { page.findViewById<View>(R.id.update_panel).visibility == View.VISIBLE }
        // Starts the download, which fails against the unreachable URL.
        page.findViewById<View>(R.id.tv_update).performClick()
        // Waits for any toast, then checks that it is the download-failed one.
        awaitMain { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(app.getString(R.string.user_str_msg_download_failed), ShadowToast.getTextOfLatestToast())
        // After the failure, back must still close the forced-update page.
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun aCheckTheUserAskedForSaysWhenTheAppIsUpToDate() {
        // updateType 0 means the app is up to date.
        gateway.answer("user.app.checkVersion", """{"code":0,"msg":"ok","data":{"updateType":0}}""")
        val page = openVersionUpdate(manualCheck = true).get()
        // With manualCheck the page closes and reports the latest version in a toast.
        awaitMain { page.isFinishing }

        assertEquals(app.getString(R.string.user_str_msg_latest_version_already), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theVersionPageOpensByItsLinkAndClosesQuietlyWhenTheAppIsUpToDate() {
        gateway.answer("user.app.checkVersion", """{"code":0,"msg":"ok","data":{"updateType":0}}""")
        // Opened through the app's router link, which supplies no manualCheck extra.
        val controller = openRoute("/user/versionUpdate", VersionUpdateActivity::class.java)
        awaitMain { controller.get().isFinishing }

        controller.pause().stop().destroy()
        // An up-to-date answer on the route-opened page closes it without any toast.
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun theWalletSuccessPageHidesTheAdAreaWithoutAnAdAndClosesOnConfirm() {
        // No gateway answer is registered for this page.
        val page = Robolectric.buildActivity(TurnToWalletCommitSuccessActivity::class.java).setup().get()
        // Waits until the page's request has gone out before checking the layout.
        awaitMain { gateway.server.requests.isNotEmpty() }
        // With no ad in the outcome, the resource area must be hidden.
        awaitMain { page.findViewById<View>(R.id.resource_layout).visibility == View.GONE }

        assertEquals(View.GONE, page.findViewById<View>(R.id.ad_title_lt).visibility)
        // Confirm must close the page synchronously, with no wait.
        page.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(page.isFinishing)
    }
}

/*
 * Runs the scan flow under Robolectric. ScanLauncher starts the scan page for a caller, a
 * generated QR image is fed to the camera view, and manual entry pages check a typed bike number
 * with the gateway. Routes maps the bike path to BikePage through the router's service loader.
 * Results stands in for the business's result handler: it records manual results and closes the
 * entry page with the number. Each page is built from the intent the previous page started, so
 * every step depends on the one before it.
 */
package com.cytavel.platform.scan

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.cytavel.dbbundle.DbInitializer
import com.cytavel.helloscan.view.HelloScanView
import com.cytavel.networking.GatewayRule
import com.cytavel.platform.awaitMain
import com.cytavel.platform.scan.internal.manual.KtOpenLockManualActivity
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.ScanLauncher
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper
import com.cytavel.platform.scan.kernal.intes.IAutoScanView
import com.cytavel.platform.scan.kernal.intes.IManualScanView
import com.cytavel.platform.scan.kernal.result.ScanResultService
import com.cytavel.platform.scan.v2.NewPlatformScanActivity
import com.cytavel.platform.useRouter
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.hello.pet.R
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.service.ServiceLoader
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
import org.robolectric.shadows.ShadowToast

/**
 * The scanner as a business starts it: a code the camera reads goes to the page its registered
 * route names; a bike number typed by hand goes back to the business, closing both pages.
 */
@RunWith(RobolectricTestRunner::class)
class ScannerTest {

    /**
     * Stands in for the business page; only its class name is checked.
     */
    class BikePage : Activity()

    /** The business's page that scanned bike codes open. */
    class Routes : IUriAnnotationInit {
        override fun init(handler: UriAnnotationHandler) {
            handler.register("", "", "/test/bike", BikePage::class.java)
        }
    }

    /** The business's result handler: keeps typed numbers and closes the entry with the number. */
    class Results : ScanResultService {
        /**
         * Each typed result, stored as the number and the bikeType passed in.
         */
        val manual = mutableListOf<Pair<String, Int>>()

        override fun onAutoScanResult(isScan: Boolean, platformName: String?, requestCode: Int, scanView: IAutoScanView?, matched: Boolean) {}

        override fun onManualScanResult(isManual: Boolean, code: String, bikeType: Int, scanView: IManualScanView, missBike: Boolean, matched: Boolean) {
            manual += code to bikeType
            // Finishing through the manual view is what carries bikeNo back. The typed-number test
            // expects the scan page's result intent to hold it.
            scanView.finishWithResult(Bundle().apply { putString("bikeNo", code) })
        }

        override fun handleResult(isScan: Boolean, code: String?, type: String?, scanView: IAutoScanView?, matched: Boolean) {}
    }

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()
    private val results = Results()

    @Before
    fun setUp() {
        // The database and the router are set up before any page is built. The routes are
        // registered under the key scanner-test so that ServiceLoader can find them.
        DbInitializer.init(app)
        useRouter()
        ServiceLoader.put(IUriAnnotationInit::class.java, "scanner-test", Routes::class.java, false)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    /** The scan page ScanLauncher opens for a business's task. */
    private fun openScanner(): NewPlatformScanActivity {
        // ScanLauncher needs a started activity to launch from. The intent it starts is taken from
        // the caller's shadow and used to build the scan page, so the launcher's extras reach that
        // page.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScanLauncher.start(caller, arrayOf("bike"), "Scan a bike", results)
        val intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(NewPlatformScanActivity::class.java, intent).setup().get()
    }

    private fun qr(text: String): Bitmap {
        // Builds a 200 by 200 matrix. Each true cell becomes a black pixel and every other cell a
        // white one, which gives an image the camera view can decode.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        for (x in 0 until 200) for (y in 0 until 200) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        return bitmap
    }

    @Test
    fun aScannedCodeOpensThePageItsRouteNames() {
        // The route must be registered before the page opens; it maps the bike type to the test
        // path.
        ScanPlatformUrlHelper.registerRoute("bike", "/test/bike")
        val scanner = openScanner()

        // showToCamera returns true here. The page then finishes once it has routed the code.
        assertTrue(HelloScanView.showToCamera(qr("https://scan.example/s?bike=20240601")))
        awaitMain { scanner.isFinishing }

        // The scanned URL's bike parameter, 20240601, arrives on the BikePage intent as the code
        // extra, with type bike.
        val opened = shadowOf(scanner).nextStartedActivity
        assertEquals(BikePage::class.java.name, opened.component?.className)
        assertEquals("20240601", opened.getStringExtra("code"))
        assertEquals("bike", opened.getStringExtra("type"))
    }

    @Test
    fun aTypedBikeNumberGoesBackToTheBusinessAndClosesBothPagesWithOk() {
        // status true with bikeType 1 accepts the number, and that 1 is what Results records
        // beside it.
        gateway.answer("platform.scan.checkBikeNo", """{"code":0,"msg":"ok","data":{"status":true,"bikeType":1}}""")
        val scanner = openScanner()
        // The manual entry link starts the entry page for a result, not with a plain start.
        scanner.findViewById<View>(R.id.inputCodeLL).performClick()
        val entryIntent = shadowOf(scanner).nextStartedActivityForResult
        assertEquals(KtOpenLockManualActivity::class.java.name, entryIntent.intent.component?.className)
        val entry = Robolectric.buildActivity(KtOpenLockManualActivity::class.java, entryIntent.intent).setup().get()

        entry.findViewById<EditText>(R.id.inputEdit).setText("1234567890")
        // Typing alone makes the open button visible, and the click is sent only after that.
        awaitMain { entry.findViewById<View>(R.id.openLockTv).visibility == View.VISIBLE }
        entry.findViewById<View>(R.id.openLockTv).performClick()
        // Results finishes the entry page, and the scan page closes too, so both must be finishing
        // before the checks run.
        awaitMain { entry.isFinishing && scanner.isFinishing }

        assertEquals(listOf("1234567890" to 1), results.manual)
        // Exactly one checkBikeNo request is made, and it carries the typed number as bikeNo.
        assertEquals("1234567890", gateway.server.requests.single { it.getString("action") == "platform.scan.checkBikeNo" }.getString("bikeNo"))
        assertEquals(Activity.RESULT_OK, shadowOf(entry).resultCode)
        // The scan page reports OK to its caller. It passes on the bikeNo from the bundle Results
        // gave to finishWithResult.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertEquals("1234567890", shadowOf(scanner).resultIntent.getStringExtra("bikeNo"))
    }

    @Test
    fun aFailedBikeNumberCheckHidesTheLoadingAndSaysWhyOnBothEntryPages() {
        // Code 500 with a message is the failure answer, and that message is what the toast shows.
        gateway.answer("platform.scan.checkBikeNo", """{"code":500,"msg":"Service busy"}""")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Both entry pages are started from one caller, and the loop below takes their intents
        // back in the same order.
        PlatformManualActivity.start(caller, 1, "task", false)
        KtOpenLockManualActivity.start(caller, 1, "task", false)

        for (page in listOf(PlatformManualActivity::class.java, KtOpenLockManualActivity::class.java)) {
            val entry = Robolectric.buildActivity(page, shadowOf(caller).nextStartedActivityForResult.intent).setup().get()
            // The toast shadow is reset for each page, so the awaited toast is that page's own.
            ShadowToast.reset()
            // Typing the number alone sends the check here; no button is clicked.
            entry.findViewById<EditText>(R.id.inputEdit).setText("1234567890")
            awaitMain { ShadowToast.getTextOfLatestToast() == "Service busy" }
            // After the failure, the latest dialog, the loading one, is no longer showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
    }

    @Test
    fun anExpiredLoginDuringTheCheckOnThePlatformEntryOpensTheSignInPage() {
        // Code 103 is the answer that makes the platform entry page send the user to sign in.
        gateway.answer("platform.scan.checkBikeNo", """{"code":103,"msg":"Please sign in"}""")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlatformManualActivity.start(caller, 1, "task", false)
        val entry = Robolectric.buildActivity(PlatformManualActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent).setup().get()

        entry.findViewById<EditText>(R.id.inputEdit).setText("1234567890")
        // The sign-in page is matched by its class name string.
        awaitMain { shadowOf(entry).nextStartedActivity?.component?.className == "com.cytavel.userbundle.business.login.LoginActivity" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}

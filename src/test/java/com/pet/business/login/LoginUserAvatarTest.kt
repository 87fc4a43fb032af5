/*
 * Tests LoginUserAvatarActivity, the profile editor, opened through the router as the user card
 * opens it. Server calls go to a GatewayRule that answers profile updates and uploads with canned
 * JSON. setUp must run before each test: it opens the "pro" database, loads the services and sets
 * up the router with the petapp/pet host, so "/pet/avatar" resolves. Tests then fill in fields,
 * start camera or gallery flows, feed back activity results and press submit. They wait for the
 * editor to finish and then inspect the last request recorded for each action.
 */
package com.pet.business.login

import android.os.Looper
import android.widget.EditText
import com.cytavel.atlas.application.task.DatabaseTask
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.utils.AccountStatusUtils
import com.cytavel.router.register.RegisterConfig
import com.cytavel.router.register.RouterHost
import com.cytavel.router.register.RouterRegistrar
import com.hello.pet.R
import com.hello.pet.support.page
import com.sankuai.waimai.router.generated.ServiceLoaderInit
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginUserAvatarTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        DatabaseTask("pro").apply { setContext(app) }.run()
        ServiceLoaderInit.init()
        // Without this router host the path request in openFromUserCard would not resolve to the
        // editor.
        RouterRegistrar.setupRouter(app, RegisterConfig().apply { host = RouterHost("petapp", "pet") })
    }

    private fun waitUntil(check: () -> Boolean) {
        // Same 10 s deadline loop as in CatHouseListTest: it advances the main looper 20 ms and
        // sleeps 20 ms of real time per round until the check holds.
        val deadline = System.currentTimeMillis() + 10_000
        while (!check()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** Opens the editor as the user card does: the "/pet/avatar" route with the card's description. */
    private fun openFromUserCard(description: String): LoginUserAvatarActivity {
        // The route is started from a support page, and its next started intent is taken. The
        // editor is then built from that intent, so it receives the USER_DESCRIPTION extra exactly
        // as routed.
        val card = page()
        HelloRouter.buildPathRequest(card, "/pet/avatar").putExtra("USER_DESCRIPTION", description).start()
        val intent = shadowOf(card).nextStartedActivity
        assertEquals(LoginUserAvatarActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(LoginUserAvatarActivity::class.java, intent).setup().get()
    }

    @Test
    fun theUserCardOpensTheEditorWithItsDescription() {
        val editor = openFromUserCard("Feeds the street cats")

        assertEquals("Feeds the street cats", editor.findViewById<EditText>(R.id.etUserIntroduction).text.toString())
    }

    @Test
    fun theCameraGetsAPictureFileOfTheAppsOwnProvider() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val editor = openFromUserCard("")

        // With CAMERA granted, the editor is expected to start ACTION_IMAGE_CAPTURE for a result.
        // The output Uri must have the authority "com.hello.pet".
        editor.cameraPermission()

        val camera = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        assertEquals("com.hello.pet", camera.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)?.authority)
    }

    @Test
    fun aNewNicknameAndIntroAreSavedToTheServerAndShownNextTime() {
        gateway.answer("pet.user.app.updateProfile", """{"code":0,"msg":"ok","data":{}}""")
        val editor = openFromUserCard("Old intro")
        editor.findViewById<EditText>(R.id.userNickName).setText("Mimi's friend")
        editor.findViewById<EditText>(R.id.etUserIntroduction).setText("Feeds the street cats")

        editor.findViewById<android.view.View>(R.id.login_submit).performClick()
        // Submitting is expected to finish the editor once the update call is answered, so
        // finishing marks the end of the save.
        waitUntil { editor.isFinishing }

        val posted = gateway.server.requests.last { it.optString("action") == "pet.user.app.updateProfile" }
        assertEquals("Mimi's friend", posted.getString("nickname"))
        assertEquals("Feeds the street cats", posted.getString("description"))
        // This second editor is built without the routed intent. It still shows the new nickname
        // and intro, so the saved values are read back when the editor opens.
        val again = Robolectric.buildActivity(LoginUserAvatarActivity::class.java).setup().get()
        assertEquals("Mimi's friend", again.findViewById<EditText>(R.id.userNickName).text.toString())
        assertEquals("Feeds the street cats", again.findViewById<EditText>(R.id.etUserIntroduction).text.toString())
    }

    /** Picks a picture in the gallery (or cancels the pick) and saves the profile. */
    private fun pickAndSave(picked: Boolean): org.json.JSONObject {
        // Both the upload and the profile update are answered up front, so either path through
        // this helper can reach the final save.
        gateway.answer("user.account.upload", """{"code":0,"msg":"ok","data":{"url":"https://oss.example/avatar/a1.jpg"}}""")
        gateway.answer("pet.user.app.updateProfile", """{"code":0,"msg":"ok","data":{}}""")
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val editor = openFromUserCard("")
        editor.findViewById<EditText>(R.id.userNickName).setText("Mimi")
        // The avatar path before the pick is kept so the wait below can tell when the picked
        // picture has been processed.
        val shown = AccountStatusUtils.avatarPath

        editor.photoPermission()
        val pick = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(android.content.Intent.ACTION_PICK, pick.action)
        if (picked) {
            shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_OK,
                android.content.Intent().setData(android.net.Uri.fromFile(com.pet.circle.picture("cat.png"))))
            // cropped, then compressed for the upload
            waitUntil { AccountStatusUtils.avatarPath != shown }
        } else {
            // A cancelled pick returns no data intent.
            shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_CANCELED, null)
        }
        editor.findViewById<android.view.View>(R.id.login_submit).performClick()
        waitUntil { editor.isFinishing }
        // The profile update sent last is returned so each test can check its avatar field.
        return gateway.server.requests.last { it.optString("action") == "pet.user.app.updateProfile" }
    }

    @Test
    fun aPickedAndCroppedAvatarIsSavedAsItsUploadedAddress() {
        // The saved avatar must be the URL that the upload answer gave, and exactly one upload
        // must have been made.
        assertEquals("https://oss.example/avatar/a1.jpg", pickAndSave(true).getString("avatar"))
        assertEquals(1, gateway.server.requests.count { it.optString("action") == "user.account.upload" })
    }

    @Test
    fun aCancelledPickSendsNoAvatar() {
        // With the pick cancelled, the update carries no avatar key at all and no upload is made.
        assertTrue(!pickAndSave(false).has("avatar"))
        assertTrue(gateway.server.requests.none { it.optString("action") == "user.account.upload" })
    }

    @Test
    fun aPictureWhoseCropIsCancelledIsNotSentAsTheAvatar() {
        gateway.answer("pet.user.app.updateProfile", """{"code":0,"msg":"ok","data":{}}""")
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val editor = openFromUserCard("")
        editor.findViewById<EditText>(R.id.userNickName).setText("Mimi")

        editor.photoPermission()
        val pick = shadowOf(editor).nextStartedActivityForResult.intent
        // the picked file is gone when the crop reads it, so the crop is cancelled
        shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_OK,
            android.content.Intent().setData(android.net.Uri.fromFile(java.io.File(app.cacheDir, "gone.png"))))
        // There is no condition to wait on for the cancelled crop. So the test gives about 20
        // rounds of a 20 ms sleep plus a looper idle for that work to settle before submitting.
        repeat(20) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        editor.findViewById<android.view.View>(R.id.login_submit).performClick()
        waitUntil { editor.isFinishing }

        // optString returns "" both when the key is missing and when it is empty, so this passes
        // either way as long as no picture address is sent.
        assertEquals("", gateway.server.requests.last { it.optString("action") == "pet.user.app.updateProfile" }.optString("avatar"))
    }

    @Test
    fun anEmptyNicknameIsNotSent() {
        val editor = openFromUserCard("")
        editor.findViewById<EditText>(R.id.userNickName).setText("")

        editor.findViewById<android.view.View>(R.id.login_submit).performClick()
        // One idle flushes posted work. The asserts then expect no update request and an editor
        // that is still open.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(gateway.server.requests.none { it.optString("action") == "pet.user.app.updateProfile" })
        assertTrue(!editor.isFinishing)
    }
}

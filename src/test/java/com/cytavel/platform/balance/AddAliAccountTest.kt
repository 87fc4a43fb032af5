package com.cytavel.platform.balance

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alipay.sdk.app.AuthTask
import com.cytavel.atlas.application.task.TangramInitTask
import com.cytavel.networking.GatewayRule
import com.cytavel.platform.awaitMain
import com.cytavel.platform.balance.activity.AddAliAccountMainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The add-Alipay-account page: its card (from the server) asks the page for the user's Alipay
 * authorisation, submits the account with it and shows the server's answer; without Alipay's
 * authorisation the card is refused with Alipay's code.
 */
@RunWith(RobolectricTestRunner::class)
class AddAliAccountTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun setUp() {
        TangramInitTask(false, "pro").apply { setContext(RuntimeEnvironment.getApplication()) }.run()
    }

    /** The page, with the server's card that binds the account once Alipay authorised it. */
    private fun openPage(): AddAliAccountMainActivity {
        val script = """({ onCreated: function() { var wk = this.wk; var data = this.data;
            wk.callNativePro({params: {method: 'pbGetAlipayAuthCode', params: {authParams: 'apiname=com.alipay.account.auth'}},
              success: function(r) { wk.ajax({type: 'POST', data: {module: 'platform', action: 'platform.withdraw.bindAlipay', authCode: r.data.authCode},
                success: function(res) { data.title = res.msg; wk.setState({datasetChanged: true}); }}); },
              error: function(e) { data.title = 'refused ' + e.code; wk.setState({datasetChanged: true}); }}); } })"""
        // ${'$'} leaves a literal $ in the raw string, so the layout holds ${title} for the card
        // engine to fill.
        val style = JSONObject().put("layout", JSONObject("""{"type":"view","children":[{"type":"text","id":"title","text":"${'$'}{title}"}]}"""))
            .put("script", script).put("enableJSLifecycle", true)
        gateway.server.serve("/styles/add-ali.json", style.toString().toByteArray())
        val intent = Intent(RuntimeEnvironment.getApplication(), AddAliAccountMainActivity::class.java)
            .putExtra("dslUrl", "https://cards.gateway.example/styles/add-ali.json")
            .putExtra("title", "Add your Alipay account")
        // setup takes the activity through create, start and resume before the test looks at it.
        return Robolectric.buildActivity(AddAliAccountMainActivity::class.java, intent).setup().get()
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun theAuthorisedAccountIsSubmittedAndTheServersAnswerShown() {
        gateway.answer("platform.withdraw.bindAlipay", """{"code":0,"msg":"Alipay account added","data":{}}""")
        // The test expects this code to come back as authCode in the bind request.
        AuthTask.setNextAuthCode("auth-42")
        val page = openPage()
        val content = page.window.decorView
        awaitMain { content.texts().contains("Alipay account added") }

        // single also checks that the card posted the bind request exactly once.
        assertEquals("auth-42", gateway.server.requests.single { it.getString("action") == "platform.withdraw.bindAlipay" }.getString("authCode"))
    }

    @Test
    fun withoutAlipaysAuthorisationTheCardIsRefusedWithItsCode() {
        // No auth code is set here, so the native call is expected to fail and the card to show
        // its error code.
        val page = openPage()
        val content = page.window.decorView
        awaitMain { content.texts().any { it.startsWith("refused") } }

        assertEquals(listOf("refused 6001"), content.texts().filter { it.startsWith("refused") })
    }
}

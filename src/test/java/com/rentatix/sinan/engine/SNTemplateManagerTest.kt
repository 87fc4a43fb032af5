/*
 * Tests the template manager's check-then-show flow for a trip-end event. A gateway check decides
 * whether a template is shown. A template file, named by event key and question id, is then
 * fetched, and the view built from it goes to the lifecycle listener. The checkAndShow helper
 * turns the listener's asynchronous callbacks into a return value by idling the main looper until
 * one of them fires. The manager is set up once and then asked three times, and the test expects
 * it to remember a refused event so that it skips the check request.
 */
package com.rentatix.sinan.engine

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.GatewayRule
import com.rentatix.sinan.view.outlink.SNOutLinkView
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SNTemplateManagerTest {

    @get:Rule
    val gateway = GatewayRule()

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Runs checkAndShow for the trip's end and gives the view created or the failure's code. */
    private fun checkAndShow(): Any {
        // Holds either the created TemplateView or the Int code taken from the failed
        // TemplateResult.
        var outcome: Any? = null
        SNTemplateManager.getInstance().checkAndShow(activity, "trip", "trip_end", object : SNTemplateLifeCycleListener() {
            override fun onFailed(templateResult: TemplateResult) {
                outcome = templateResult.getCode()
            }

            override fun onTemplateViewCreated(templateView: TemplateView) {
                outcome = templateView
            }
        })
        // If neither callback fires within 10 seconds, the loop ends and outcome!! throws.
        val deadline = System.currentTimeMillis() + 10_000
        while (outcome == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return outcome!!
    }

    @Test
    fun showsTheTemplateOnceAndNotAgainInsideTheAntiFatigueWindow() {
        // The config has a no-op link starter, so showing an outlink template opens nothing during
        // the test.
        SNTemplateManager.init(SNConfig(
            ApiGateway.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType),
            OkHttpClient(),
            "https://sinan.gateway.example/templates/",
            object : SNLinkStarter {
                override fun start(context: Context, link: String) {}
            }))
        val check = "sinan.template.checkAntiFatigueInfo"
        gateway.answer(check, """{"code":0,"msg":"ok","data":{"upinfo":true,"quesId":"q1"}}""")
        // The file path is the base path, the event key and the quesId from the check answer:
        // /templates/trip_end/q1.json.
        gateway.answer(
            "/templates/trip_end/q1.json",
            """{"templateKey":"nps_link_template","templateData":{"title":"How was the trip?","link":"https://survey.gateway.example/q1"}}"""
        )

        // The "nps_link_template" key yields an SNOutLinkView, and the first recorded request
        // carries the event key.
        assertTrue(checkAndShow() is SNOutLinkView)
        assertEquals("trip_end", gateway.server.requests[0].getString("eventKey"))

        // With upinfo false the listener gets code -2, and a further call also gets -2 without any
        // new request being recorded.
        gateway.answer(check, """{"code":0,"msg":"ok","data":{"upinfo":false}}""")
        assertEquals(-2, checkAndShow())
        val asked = gateway.server.requests.size
        assertEquals(-2, checkAndShow())
        assertEquals("a refused event is not asked about again", asked, gateway.server.requests.size)
    }
}

/*
 * Checks the mall sign-in widget through Robolectric's app-widget shadow. One test places a
 * widget, runs MallTask, and polls until the data from the gateway's widget query fills the coin
 * and tips texts. The other stores server data that is ten minutes old in the widget prefs and
 * expects a newly placed widget to show the local sign-in texts instead.
 */
package com.pet.mall

import android.appwidget.AppWidgetManager
import android.os.Looper
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.cytavel.atlas.application.task.MallTask
import com.cytavel.networking.GatewayRule
import com.cytavel.publicbundle.storage.SharedPrefs
import com.hello.pet.R
import com.pet.mall.service.PetAppWidgetUpdateService
import com.pet.mall.service.model.PetWidgetResponse
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ECAppWidgetTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    /**
     * Reads a text from the view that the shadow currently holds for the widget, so each call sees
     * the latest update.
     */
    private fun text(widgetId: Int, id: Int) = widgets.getViewFor(widgetId).findViewById<TextView>(id).text.toString()

    @Test
    fun theStartRefreshesAPlacedWidgetWithTheServersSignInData() {
        gateway.answer("pet.ecom.widget.query", """{"code":0,"msg":"ok","data":{"type":3,"text":"已连续签到3天","signText":"明日+5币"}}""")
        val widgetId = widgets.createWidget(ECAppWidget::class.java, R.layout.e_c_app_widget)

        // Runs MallTask directly on the test thread, with the application as its context.
        MallTask().apply { setContext(app) }.run()

        // Polls for up to 10 s; if time runs out, the assertions after the loop report it as a
        // plain mismatch.
        val deadline = System.currentTimeMillis() + 10_000
        while (text(widgetId, R.id.tv_coin_ec_widget) != "明日+5币" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("明日+5币", text(widgetId, R.id.tv_coin_ec_widget))
        assertEquals("已连续签到3天", text(widgetId, R.id.tv_tips_ec_widget))
    }

    @Test
    fun staleServerDataGivesWayToTheLocalSignInTexts() {
        // signTime is 600,000 ms (10 minutes) before now, and the test expects data this old to be
        // ignored.
        val stale = PetWidgetResponse().apply { type = 3; text = "旧提示"; signText = "旧文案"; signTime = System.currentTimeMillis() - 600_000 }
        SharedPrefs.getInstance(app, PetAppWidgetUpdateService.WIDGET_INFO_SP_FILE_NAME)
            .putString(PetAppWidgetUpdateService.WIDGET_INFO_SP_KEY, JSON.toJSONString(stale))

        val widgetId = widgets.createWidget(ECAppWidget::class.java, R.layout.e_c_app_widget)

        // No gateway answer is set here, so the expected "签到+2币" comes from the local texts, and
        // the tips text is empty.
        assertEquals("签到+2币", text(widgetId, R.id.tv_coin_ec_widget))
        assertEquals("", text(widgetId, R.id.tv_tips_ec_widget))
    }
}

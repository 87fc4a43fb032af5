/*
 * Tests settings pages for signed-in u1: the notification switches, the auth row and teen mode.
 * setUp answers user info with authFlag 1 and a notice config (addFans 0, addComment 1), and gives
 * ok replies to the other queries the pages send, including the notice save. The teen-mode test
 * walks the chain of activities by hand. It builds each one from the intent the previous one
 * started and passes the result back with receiveResult, since Robolectric only records started
 * activities.
 */
package com.pet.virtual

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.utils.AgreementUtils
import com.cytavel.atlas.utils.PortalCleaner
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.support.manager.youngMode.PetPasswordEditTextGroup
import com.hello.pet.support.manager.youngMode.YoungModeManager
import com.pet.virtual.main.setting.NotifySettingActivity
import com.pet.virtual.main.setting.SettingActivity
import com.pet.virtual.main.youngMode.PetYoungModeCloseActivity
import com.pet.virtual.main.youngMode.PetYoungModeOpenActivity
import com.pet.virtual.main.youngMode.PetYoungModeSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun setUp() {
        startUserCentre("u1")
        // addComment 1 turns sb_comment on and addFans 0 leaves sb_follow off, as the first test
        // checks.
        gateway.answer("pet.user.info.query", ok("""{"authFlag":1,"noticeConfig":{"addFans":0,"addComment":1}}"""))
        gateway.answer("pet.user.relation.statistics", ok())
        gateway.answer("pet.user.prefer.number", ok())
        gateway.answer("pet.user.config.query", ok())
        gateway.answer("pet.user.notice.config.set", ok())
    }

    /** The home page registers its tabs. */
    @After
    fun clearTabs() = PortalCleaner.instance.clear()

    @Test
    fun theNotificationSwitchesShowTheServersSettingsAndSaveAChange() {
        val page = Robolectric.buildActivity(NotifySettingActivity::class.java).setup().get()
        val comment = page.findViewById<SwitchButton>(R.id.sb_comment)
        // Waits for the server's values to reach the switches.
        awaitMain { comment.isChecked }
        assertFalse(page.findViewById<SwitchButton>(R.id.sb_follow).isChecked)
        // showing the stored values saves nothing back
        assertTrue(gateway.requests("pet.user.notice.config.set").isEmpty())

        // Turning sb_get_like off must save exactly one change, sent as addPrefer 0, without the
        // untouched addFans.
        page.findViewById<SwitchButton>(R.id.sb_get_like).isChecked = false
        awaitMain { gateway.requests("pet.user.notice.config.set").size == 1 }
        val saved = gateway.requests("pet.user.notice.config.set").single()
        assertEquals(0, saved.getInt("addPrefer"))
        assertFalse(saved.has("addFans"))
    }

    @Test
    fun theSettingsPageAsksTheSignedInUsersProfileForItsAuthRow() {
        val page = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val status = page.findViewById<TextView>(R.id.tv_auth_status)
        // authFlag 1 from setUp must show as 已认证, with the auth row visible.
        awaitMain { status.text == "已认证" }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ll_auth).visibility)
        assertEquals("u1", gateway.requests("pet.user.info.query").first().getString("userId"))
    }

    /**
     * Types the password one character per EditText, taking the boxes in child order from the
     * group. A password longer than the box count throws IndexOutOfBoundsException.
     */
    private fun enter(page: Activity, password: String) {
        val group = page.findViewById<PetPasswordEditTextGroup>(R.id.textGroup_password)
        val boxes = ArrayList<EditText>()
        fun walk(v: View) {
            if (v is EditText) boxes += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(group)
        password.forEachIndexed { i, c -> boxes[i].setText(c.toString()) }
    }

    @Test
    fun teenModeOpensWithAConfirmedPasswordAndClosesOnlyWithIt() {
        // the home page starts the manager, which reads its config and writes the user's first record
        val app = RuntimeEnvironment.getApplication()
        AgreementUtils.setAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        Robolectric.buildActivity(PortalActivity::class.java).setup()
        // The home page must have loaded the manager's info before settings opens teen mode.
        awaitMain { YoungModeManager.getInstance().getYoungModeInfo(app) != null }
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.ll_young_mode).performClick()
        // Built from the intent the settings page started.
        val setting = Robolectric.buildActivity(PetYoungModeSettingActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        assertEquals("青少年模式未开启", setting.findViewById<TextView>(R.id.tv_mode_title).text)

        setting.findViewById<View>(R.id.tv_button).performClick()
        // Started for a result, which is handed back through receiveResult below.
        val openIntent = shadowOf(setting).nextStartedActivityForResult
        assertEquals(PetYoungModeOpenActivity::class.java.name, openIntent.intent.component!!.className)
        val open = Robolectric.buildActivity(PetYoungModeOpenActivity::class.java, openIntent.intent).setup().get()
        // The same password twice, entered then confirmed. A matching pair finishes the open page.
        enter(open, "1234")
        enter(open, "1234")
        assertTrue(open.isFinishing)
        // Hands the open page's result intent back as RESULT_OK. The setting page must then show
        // 已开启, with the mode on.
        shadowOf(setting).receiveResult(openIntent.intent, Activity.RESULT_OK, shadowOf(open).resultIntent)
        assertEquals("青少年模式已开启", setting.findViewById<TextView>(R.id.tv_mode_title).text)
        assertTrue(YoungModeManager.getInstance().isYoungModeOpen(setting))

        val close = Robolectric.buildActivity(PetYoungModeCloseActivity::class.java).setup().get()
        // A wrong password must show the error and leave teen mode on. Only 1234 closes it.
        enter(close, "4321")
        assertEquals(View.VISIBLE, close.findViewById<View>(R.id.tv_password_error).visibility)
        assertTrue(YoungModeManager.getInstance().isYoungModeOpen(close))
        enter(close, "1234")
        assertTrue(close.isFinishing)
        assertFalse(YoungModeManager.getInstance().isYoungModeOpen(close))
        // Stops the manager's timer so it does not run into later tests.
        YoungModeManager.getInstance().stopTimer()
    }
}

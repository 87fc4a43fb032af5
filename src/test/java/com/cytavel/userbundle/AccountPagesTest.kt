/*
 * Runs account pages and presenters against canned gateway answers after a login for user 42 is
 * stored. It covers the identity page, the activity message cache, the changed-protocol dialog and
 * the sign page's round trip. Each test sets its answers, starts the page or presenter, then uses
 * awaitMain to wait for the expected state before checking views, stored data or recorded
 * requests.
 */
package com.cytavel.userbundle

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.cytavel.allpay.awaitMain
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.networking.GatewayRule
import com.cytavel.publicbundle.json.JsonParser
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.userbundle.business.identityinfo.UserIdentityInfoActivity
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.UserPushMsgPresenter
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.UserPushMsgPresenterImpl
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgData
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.zmsign.SignActivity
import com.cytavel.userbundle.remote.service.protocol.UserProtocolServiceImpl
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountPagesTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        useUserModule()
        // The id 42 stored here is the suffix of the message cache key sp_push_cache42 used below.
        DbAccessorManager.getInstance().userAccessor.saveLoginInfo("""{"token":"tok-1","guid":"g-1","id":42}""")
    }

    @Test
    fun theIdentityPageShowsTheMaskedName() {
        gateway.answer("user.account.identityInfo", """{"code":0,"msg":"ok","data":{"realName":"*咪","personalId":"1101**********001X"}}""")
        val page = Robolectric.buildActivity(UserIdentityInfoActivity::class.java).setup().get()
        awaitMain { page.findViewById<TextView>(R.id.nameTv).text == "*咪" }
        assertEquals("1101**********001X", page.findViewById<TextView>(R.id.idCardNumTv).text)
    }

    @Test
    fun theUserKeepsTheNewestTwentyActivityMessages() {
        fun messages(from: Int, count: Int) = (from until from + count).map { n -> ActivityMsgInfo().apply { msgId = "m$n"; timestamp = n.toLong() } }
        val cached = ActivityMsgData().apply { msg = messages(0, 10) }
        // Ten cached messages, m0 to m9 with timestamps 0 to 9, are stored under the user's key
        // before the presenter starts.
        SharedPrefs.getInstance(app).putString("sp_push_cache42", JsonParser.toJson(cached))
        val fresh = ActivityMsgData().apply { msg = messages(100, 15); lastReadTimestamp = 5 }
        gateway.answer("user.message.activityList", """{"code":0,"msg":"ok","data":${JsonParser.toJson(fresh)}}""")
        val shown = mutableListOf<List<ActivityMsgInfo>>()
        UserPushMsgPresenterImpl(app, object : UserPushMsgPresenter.View {
            override fun refreshView(messages: List<ActivityMsgInfo>, isLoadMore: Boolean) { shown += messages }
            override fun setLoadingMessageViewVisiable(visible: Boolean) {}
            override fun onFinishLoad() {}
            override fun showError(msg: String?) {}
        })
        // Waits for two refreshView calls before the stored cache is read back.
        awaitMain { shown.size == 2 }

        val kept = SharedPrefs.getInstance(app).getObject("sp_push_cache42", ActivityMsgData::class.java).msg!!
        // Trace: the 15 fresh messages come first and the 10 cached ones follow, 25 in all.
        // Keeping 20 keeps m100 to m114 and then m0 to m4, so m100 is first and m4 last.
        assertEquals(20, kept.size)
        assertEquals("m100", kept.first().msgId)
        assertEquals("m4", kept.last().msgId)
    }

    @Test
    fun aChangedProtocolIsShownUntilTheUserAgrees() {
        gateway.answer("user.protocol.change", """{"code":0,"msg":"ok","data":{"signDescribe":"We changed it","protocolUrl":"https://m.app.example/docs/user-agreement.html","protocolGuid":"p-7","startTime":"2026-12-01","updateAgreementName":"《用户协议》"}}""")
        gateway.answer("user.protocol.confirm", OK)
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()

        UserProtocolServiceImpl().openProtocol(page)

        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // findViewsWithText matches any text containing the string, ignoring case. The exact
        // comparison on the next line therefore picks out the one agree view.
        val agree = ArrayList<View>().also { dialog.window!!.decorView.findViewsWithText(it, app.getString(R.string.app_user_protocol_agree), View.FIND_VIEWS_WITH_TEXT) }
        agree.single { (it as TextView).text == app.getString(R.string.app_user_protocol_agree) }.performClick()
        awaitMain { !dialog.isShowing }
        // The confirm request must carry the guid p-7 that the change answer supplied.
        assertEquals("p-7", gateway.lastRequest("user.protocol.confirm").getString("protocolGuid"))
    }

    @Test
    fun theNoPasswordSignOpensAlipayAndItsReturnReachesTheCaller() {
        gateway.answer("user.zmsign.sign", """{"code":0,"msg":"ok","data":"alipays://platformapi/startapp?sign=1"}""")
        var signed = false
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        SignActivity.start(caller, true, object : SignActivity.Callback {
            override fun onSuccess() { signed = true }
            override fun onFailure(type: SignActivity.Callback.FailureType?) {}
        })
        // SignActivity.start only records a start on the caller, so the page is built here from
        // that recorded intent.
        val page = Robolectric.buildActivity(SignActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        awaitMain { page.isFinishing }
        // The page opens the link the server returned and finishes, and nothing has reached the
        // callback yet.
        assertEquals("alipays://platformapi/startapp?sign=1", shadowOf(page).nextStartedActivity.dataString)
        assertFalse(signed)

        // The return arrives as a separate VIEW intent to a fresh SignActivity, yet it still
        // reaches the callback passed to start earlier.
        val back = Intent(Intent.ACTION_VIEW, Uri.parse("cytavel://sign.cytavel.com/sign?status=NORMAL&code=10000"))
        Robolectric.buildActivity(SignActivity::class.java, back).setup()
        assertEquals(true, signed)
    }
}

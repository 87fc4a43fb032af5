/*
 * Checks the user module's services against the stored session, the gateway and the router. It
 * covers login state and auth info, the saved city and its local broadcast, the loginThen helper,
 * and the wallet, tips and unread-message services. Tests that wait on the server use awaitMain,
 * and those whose work is posted to the main looper idle it before checking.
 */
package com.cytavel.userbundle

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.awaitMain
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.networking.GatewayRule
import com.cytavel.user.service.services.account.userinfo.listener.OnRequestAuthInfoListener
import com.cytavel.user.service.services.account.userinfo.model.entity.AccountAuthInfo
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.userbundle.business.balancedetail.BalanceDetailActivity
import com.cytavel.userbundle.business.login.loginThen
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageObserver
import com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsServiceImpl
import com.cytavel.userbundle.remote.service.message.UserMessageServiceImpl
import com.cytavel.userbundle.remote.service.walletpage.BWalletPageServiceImpl
import android.app.Activity
import android.widget.TextView
import com.hello.pet.R
import org.robolectric.Robolectric
import com.cytavel.userbundle.remote.service.account.UserAccountServiceImpl
import com.cytavel.userbundle.remote.service.localcity.LocalCityInfoImpl
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountServicesTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = useUserModule()

    @Test
    fun theAccountServiceAnswersFromTheStoredSessionAndTheServer() {
        gateway.answer("user.account.authInfo", """{"code":0,"msg":"ok","data":{"infoStr":"apiname=auth"}}""")
        val service = UserAccountServiceImpl()
        // isLogin reads the stored session when asked. It turns true once login info is saved,
        // even on a service built before the save.
        assertFalse(service.isLogin)
        DbAccessorManager.getInstance().userAccessor.saveLoginInfo("""{"token":"tok-1","guid":"g-1","mobile":"13800001234"}""")
        assertTrue(service.isLogin)
        // The mobile number comes from the same stored login info, not from a request.
        assertEquals("13800001234", service.userInfoRemoteService.mobilePhone)

        var infoStr: String? = null
        service.requestAuth(object : OnRequestAuthInfoListener {
            override fun onSuccess(info: AccountAuthInfo) { infoStr = info.infoStr }
            override fun onFailed(code: Int, msg: String) {}
        })
        // The test ends once the listener holds the infoStr from the authInfo answer. onFailed
        // does nothing, so a failed request leaves this wait unmet.
        awaitMain { infoStr == "apiname=auth" }
    }

    @Test
    fun aSavedCityIsReadBackAndAnnounced() {
        val cities = mutableListOf<LocalCityInfo>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                cities += intent.getSerializableExtra("localCity") as LocalCityInfo
            }
        }, IntentFilter("com.cytavel.userbundle.local_city"))
        val service = LocalCityInfoImpl()
        // Nothing saved: the located city.
        assertEquals(1, service.getLocalCityInfo(app).sourceType)

        service.saveLocalCity(app, LocalCityInfo("0571", "330106", "杭州", "西湖区", "30.2", "120.1", 0, true), Bundle())
        // LocalBroadcastManager delivers through the main looper, so this idle is what lets the
        // receiver hear the saved city.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("杭州", service.getLocalCityInfo(app).cityName)
        assertEquals(0, service.getLocalCityInfo(app).sourceType)
        // single() also requires that exactly one broadcast went out for the one save.
        assertEquals("0571", cities.single().cityCode)
    }

    @Test
    fun loginThenRunsItsBlockAfterTheLogin() {
        var ran = false
        // With no login stored, loginThen asks the account service to start a login and holds the
        // block. The test expects exactly one startLogin recorded.
        loginThen(app) { ran = true }
        assertEquals(listOf("startLogin"), RecordingAccountService.events)
        assertFalse(ran)

        // Reporting success through the router's account service runs the held block at once,
        // before the next statement.
        HelloRouter.getService(IAccountService::class.java)!!.notifyLoginSuccess()
        assertTrue(ran)
    }

    @Test
    fun theSmallServicesOpenTheWalletShowTipsAndTellUnreadMessages() {
        BWalletPageServiceImpl().openBalancePage(app)
        // Opened from the application context, the wallet page is recorded as the next started
        // activity.
        assertEquals(BalanceDetailActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tips = ExceptionTipsServiceImpl().getExceptionTipsView(activity, "提示", "账户异常")
        assertEquals("账户异常", tips.findViewById<TextView>(R.id.contentTv).text.toString())

        val heard = mutableListOf<Boolean>()
        val messages = UserMessageServiceImpl()
        messages.addUnreadObserver { heard += it }
        // notifyChanged reaches the observer before it returns, and hasUnreadMessage reports the
        // same value.
        MessageObserver.notifyChanged(true)
        assertTrue(messages.hasUnreadMessage())
        assertEquals(listOf(true), heard)
    }
}

/*
 * Drives SCLoginStateReceiver with local broadcasts. A requestLogin caller suspends until the
 * login broadcast arrives. The receiver's login and logout listener forwards each event to a
 * recording account service, so the test checks both the waiting caller's result and the order of
 * the events.
 */
package com.cytavel.middle.securitycenter.receiver

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.DbInitializer
import com.cytavel.networking.GatewayRule
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.register.RegisterConfig
import com.cytavel.router.register.RouterHost
import com.cytavel.router.register.RouterRegistrar
import com.cytavel.router.scheme.RouterSchemeConfig
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SCLoginStateReceiverTest {

    /** The login broadcast makes the receivers of earlier tests' apps refresh from the gateway. */
    @get:Rule
    val gateway = GatewayRule()

    /** The account service's side: what it was told. */
    private class AccountService : IAccountService {
        // Records login and logout in the order the listener reports them; the other members do
        // nothing.
        val events = mutableListOf<String>()
        override fun isLogin() = false
        override fun startLogin(context: Context?) {}
        override fun startLogout(context: Context?) {}
        override fun registerObserver(observer: IAccountService.Observer?) {}
        override fun unregisterObserver(observer: IAccountService.Observer?) {}
        override fun notifyLoginSuccess() { events += "login" }
        override fun notifyLoginCancel() {}
        override fun notifyLoginFailure() {}
        override fun notifyLogout() { events += "logout" }
    }

    /**
     * GlobalScope needs DelicateCoroutinesApi, and Deferred.getCompleted needs
     * ExperimentalCoroutinesApi.
     */
    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    @Test
    fun loginAndLogoutBroadcastsReachTheWaiterAndTheAccountService() {
        val app = RuntimeEnvironment.getApplication()
        // The database, and the router with the mainapp scheme and host, are set up before the
        // receiver is created and registered.
        DbInitializer.init(app)
        RouterSchemeConfig.setDefaultScheme("mainapp")
        RouterRegistrar.setupRouter(app, RegisterConfig().apply { host = RouterHost("mainapp", "pet") })
        val account = AccountService()
        val receiver = SCLoginStateReceiver()
        // Forwards the receiver's callbacks to the account service so they can be asserted on.
        receiver.setOnLoginOrOutListener(object : LoginOrOutReceiver.OnLoginOrOutListener {
            override fun onLoginSuccess() = account.notifyLoginSuccess()
            override fun onLogoutSuccess() = account.notifyLogout()
        })
        receiver.register(app)

        // No token: the caller waits for the login to finish.
        val state = GlobalScope.async(Dispatchers.Unconfined) { receiver.requestLogin(app) }
        // Dispatchers.Unconfined ran requestLogin on this thread until its first suspension, so an
        // incomplete Deferred shows that the caller is waiting.
        assertFalse(state.isCompleted)

        val broadcasts = LocalBroadcastManager.getInstance(app)
        broadcasts.sendBroadcast(Intent("com.cytavel.login.action"))
        // LocalBroadcastManager delivers through a main-thread handler, so the paused Robolectric
        // main looper must be idled before any receiver sees the intent.
        shadowOf(Looper.getMainLooper()).idle()
        // getCompleted throws unless the Deferred has finished, so this also checks that the
        // broadcast resumed the caller.
        assertEquals(SCLoginStateReceiver.STATE_LOGIN_SUCCEEDED, state.getCompleted())

        broadcasts.sendBroadcast(Intent("com.cytavel.logout.action"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("login", "logout"), account.events)
    }
}

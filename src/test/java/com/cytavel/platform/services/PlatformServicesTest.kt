/*
 * Looks up the account and WeChat services through HelloRouter, after the database and router are
 * set up, and checks what they do. The account test drives login state from the stored token, then
 * checks observer registration and the login page. The WeChat test checks that mini program
 * callbacks pass through MiniProgramCallbackRegistry. It also checks that a launch reaches the
 * WeChat SDK, which logs a failed send and starts no activity.
 */
package com.cytavel.platform.services

import com.cytavel.dbbundle.DbInitializer
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.platform.service.common.wxservice.WxMiniProgramCallback
import com.cytavel.platform.services.callback.MiniProgramCallbackRegistry
import com.cytavel.platform.useRouter
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The platform's account and WeChat services, as their callers find them through the router. */
@RunWith(RobolectricTestRunner::class)
class PlatformServicesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Both services need the database and the router, so these are set up before each lookup.
        DbInitializer.init(app)
        useRouter()
    }

    @Test
    fun theAccountServiceTellsTheLoginFromTheStoredTokenAndOpensTheLoginPage() {
        val account = HelloRouter.getService(IAccountService::class.java)!!
        // Login state follows the stored token: clearing it gives false, and saving login info
        // with a token gives true.
        DbAccessorManager.getInstance().userAccessor.clearToken()
        assertFalse(account.isLogin)
        DbAccessorManager.getInstance().userAccessor.saveLoginInfo("""{"token":"tok-7","guid":"g-7"}""")
        assertTrue(account.isLogin)

        val told = mutableListOf<String>()
        val observer = object : IAccountService.Observer {
            override fun onLoginSuccess() { told += "login" }
            override fun onLoginCancel() {}
            override fun onLoginFailure() {}
            override fun onLogout() { told += "logout" }
        }
        account.registerObserver(observer)
        // The same observer is registered twice, yet notifyLoginSuccess produces one login call. A
        // single unregister is then enough to stop the logout call.
        account.registerObserver(observer)
        account.notifyLoginSuccess()
        account.unregisterObserver(observer)
        account.notifyLogout()
        assertEquals(listOf("login"), told)

        // Called with the application, not an activity; the login page is still started and is
        // read from the application's shadow.
        account.startLogin(app)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun aMiniProgramLaunchIsHandedToTheWeChatSdkWhichRefusesItWithoutWeChat() {
        val weChat = HelloRouter.getService(IWXService::class.java)!!
        val callback = object : WxMiniProgramCallback {}
        weChat.addMiniProgramCallback(callback)
        // The callback is kept in the shared registry, and removing it below must leave the
        // registry empty.
        assertEquals(listOf(callback), MiniProgramCallbackRegistry.getCallbacks())

        weChat.launchMiniProgram(app, "gh_pet", "pages/index", 0)

        // The send is judged by the SDK's own log tag: some message starts with sendReq failed,
        // and no activity is started.
        val sdk = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").map { it.msg }
        assertTrue(sdk.any { it.startsWith("sendReq failed") })
        assertNull(shadowOf(app).nextStartedActivity)
        weChat.removeMiniProgramCallback(callback)
        assertTrue(MiniProgramCallbackRegistry.getCallbacks().isEmpty())
    }
}

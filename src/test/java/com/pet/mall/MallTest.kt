/*
 * Exercises the pet mall under Robolectric: the mall activity's login gate and store fragment, and
 * the two mini-program bridges BifrostMallTBService and BifrostPetECService, driven through
 * doAction. A GatewayRule answers server actions: each test registers a canned reply by action
 * name and then reads back the requests the code sent. setUp puts TestAccount in place of the
 * account service and clears the AlibcLogin account. Every test therefore starts logged out of
 * both, and opts in by setting TestAccount.loggedIn or an account. The call helper turns a
 * bridge's callback into a return value by pumping the main looper until the answer arrives.
 */
package com.pet.mall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.fastjson.JSONObject
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.networking.GatewayRule
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRequest
import com.cytavel.router.listener.OnCompleteListener
import com.cytavel.router.register.RouterRegistrar
import com.hello.pet.R
import com.pet.mall.taobao.BifrostMallTBService
import com.pet.mall.taobao.BifrostPetECService
import com.pet.mall.taobao.TaoBaoCodeType
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MallTest {

    /**
     * JUnit rule: answer(action, json) registers a reply, and server.requests holds the JSON
     * bodies the code sent, which tests filter by their action field.
     */
    @get:Rule
    val gateway = GatewayRule()

    /**
     * Lazy, so the host activity is built only when a test first needs it. It is the activity
     * passed to doAction, and the one whose started activities petECJumpOpensTheProductPage
     * inspects.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    /**
     * Overrides nothing, so it compiles only because every IBifrostTinyAppDelegate member has a
     * default.
     */
    private val delegate = object : IBifrostTinyAppDelegate {}

    @Before
    fun setUp() {
        // Makes the ServiceLoader hand out TestAccount for IAccountService, so the mall reads its
        // login state from TestAccount.loggedIn.
        ServiceLoader.put(IAccountService::class.java, "com.cytavel.platform.services.HelloAccountServiceImpl", TestAccount::class.java, true)
        // loggedIn lives in a companion object and outlives a test, so it is reset here to keep
        // one test's login out of the next.
        TestAccount.loggedIn = false
        // With no Taobao account, taobaoAuth finds none unless a test sets one, as
        // taobaoBindSignsInAndBindsTheGrantOnTheServer does.
        AlibcLogin.getInstance().setAccount(null, null, null, null)
    }

    /** Calls [method] of a bridge as a mini-program would and waits for its answer. */
    private fun call(plugin: com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin, method: String, params: String? = null): JSONObject {
        // Stays null until the bridge's callback fires.
        var answer: JSONObject? = null
        // The same envelope a mini-program sends: always a method, and params only when given, as
        // a JSON string.
        val call = JSONObject().apply { put("method", method); if (params != null) put("params", params) }
        plugin.doAction(activity, "app-1", call, { answer = it }, delegate)
        // Allows up to 10 s of wall time. Each pass runs queued main-looper work, then sleeps 20
        // ms so background work such as a gateway call can post its answer.
        val deadline = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A missing answer fails the test and names the method, instead of handing null to the
        // asserts.
        return answer ?: throw AssertionError("no answer to $method")
    }

    @Test
    fun theMallAsksToLogInFirst() {
        // Runs the router setup first so the login redirect can be routed. The listener is set
        // afterwards on RouterRegistrar.config, so it sees the routes the mall requests.
        UriRouterTask(false, "pro").apply { setContext(RuntimeEnvironment.getApplication()) }.run()
        val requested = mutableListOf<String>()
        RouterRegistrar.config.listener = object : OnCompleteListener {
            // Success and error both record the path, so the assert checks only that /user/login
            // was asked for, not that a login page opened.
            override fun onSuccess(request: HelloRequest) { requested += request.uri.path.orEmpty() }
            override fun onError(request: HelloRequest, resultCode: Int) { requested += request.uri.path.orEmpty() }
        }
        // TestAccount is logged out here. Creating the mall must route to login, finish the
        // activity and attach no fragment to mall_placeholder.
        val mall = Robolectric.buildActivity(PetMallActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("/user/login"), requested)
        assertTrue(mall.isFinishing)
        assertNull(mall.supportFragmentManager.findFragmentById(R.id.mall_placeholder))
    }

    @Test
    fun theMallShowsItsStoreToALoggedInUser() {
        TestAccount.loggedIn = true
        // The title extra must reach mall_store_title, and the url extra must be loaded into the
        // store's WebView.
        val intent = Intent(activity, PetMallActivity::class.java).putExtra("url", "https://shop.example/home").putExtra("title", "猫粮商城")
        val mall = Robolectric.buildActivity(PetMallActivity::class.java, intent).setup().get()
        // The !! and requireView fail the test when the logged-in path added no store fragment or
        // it has no view.
        val store = mall.supportFragmentManager.findFragmentById(R.id.mall_placeholder)!!.requireView()
        assertEquals("猫粮商城", store.findViewById<TextView>(R.id.mall_store_title).text.toString())
        assertEquals("https://shop.example/home", shadowOf(store.findViewById<WebView>(R.id.mall_store_web)).lastLoadedUrl)
    }

    @Test
    fun taobaoBindSignsInAndBindsTheGrantOnTheServer() {
        // Gives taobaoBind a Taobao account. The bind request must carry its token, tb-token, with
        // origin 1.
        AlibcLogin.getInstance().setAccount("open-1", "猫奴", "tb-token", "1700000000")
        gateway.answer("pet.ecom.mall.bindAccount", """{"code":0,"msg":"ok","data":true}""")
        assertEquals(true, call(BifrostMallTBService(), "taobaoBind").getBoolean("success"))
        // last{} takes the newest bind request, so any earlier gateway traffic in the test does
        // not matter.
        val bind = gateway.server.requests.last { it.getString("action") == "pet.ecom.mall.bindAccount" }
        assertEquals("tb-token", bind.getString("accessToken"))
        assertEquals(1, bind.getInt("origin"))
    }

    @Test
    fun taobaoAuthFailsWithoutATaobaoAccount() {
        // setUp cleared the Taobao account, so the auth path finds none and must answer success
        // false with AUTH_ERROR.
        val answer = call(BifrostMallTBService(), "taobaoAuth")
        assertEquals(false, answer.getBoolean("success"))
        assertEquals(TaoBaoCodeType.AUTH_ERROR.code, answer.getIntValue("errorCode"))
    }

    @Test
    fun taobaoJumpByUrlWithoutAUrlAnswersOnceWithTheFailure() {
        // Collects every answer, so a second callback after the failure would show up as a size of
        // 2.
        val answers = mutableListOf<JSONObject>()
        // The url is present but empty.
        val call = JSONObject().apply { put("method", "taobaoJumpByUrl"); put("params", """{"url":""}""") }
        BifrostMallTBService().doAction(activity, "app-1", call, { answers += it }, delegate)
        // A single idle pass with no wait loop: the failure is expected from work already queued
        // on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, answers.size)
        assertEquals(false, answers[0].getBoolean("success"))
        assertEquals(TaoBaoCodeType.JUMP_ERROR.code, answers[0].getIntValue("errorCode"))
    }

    @Test
    fun petECAnswersTheServersBindInfo() {
        // The server's authorized flag is what the bridge answers as isAuth.
        gateway.answer("pet.ecom.mall.checkStatus", """{"code":0,"msg":"ok","data":{"bound":true,"authorized":true}}""")
        // origin 2 from params must reach checkStatus unchanged, as the last assert checks.
        val answer = call(BifrostPetECService(), "getBindInfo", """{"origin":2}""")
        assertEquals(true, answer.getBoolean("isAuth"))
        assertEquals(2, gateway.server.requests.last { it.getString("action") == "pet.ecom.mall.checkStatus" }.getInt("origin"))
    }

    @Test
    fun petECJumpOpensTheProductPage() {
        // No gateway answer is set. The jump must start an ACTION_VIEW intent from the host
        // activity, with the url as its data.
        val answer = call(BifrostPetECService(), "jumpByUrl", """{"url":"https://item.example/1","origin":1}""")
        assertEquals(true, answer.getBoolean("success"))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://item.example/1", opened.dataString)
    }

    /** The app's account service as the mall asks it: logged in or not. */
    class TestAccount : IAccountService {
        /**
         * Only isLogin has behaviour. startLogin and the observer and notify calls do nothing, so
         * the login state changes only when a test sets loggedIn.
         */
        override fun isLogin() = loggedIn
        override fun startLogin(context: Context?) {}
        override fun startLogout(context: Context?) {}
        override fun registerObserver(observer: IAccountService.Observer) {}
        override fun unregisterObserver(observer: IAccountService.Observer) {}
        override fun notifyLoginSuccess() {}
        override fun notifyLoginCancel() {}
        override fun notifyLoginFailure() {}
        override fun notifyLogout() {}

        companion object {
            /**
             * Shared by every instance the ServiceLoader makes, so tests change it without holding
             * a reference to that instance.
             */
            var loggedIn = false
        }
    }
}

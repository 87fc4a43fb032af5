/*
 * Checks page-opening helpers against the router. setUp runs the router task for the pro
 * environment and installs a listener that records every requested URI, whether it succeeds or
 * fails. The mini-app launcher is checked by the exact URI it builds. The URL router is checked
 * against a host white list read from the Platform config, and the share helper by the toast it
 * shows when the client app is missing.
 */
package com.hello.pet.support.utils

import android.app.Activity
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.router.HelloRequest
import com.cytavel.router.listener.OnCompleteListener
import com.cytavel.router.register.RouterRegistrar
import com.hello.pet.support.idleMain
import com.hello.pet.support.page
import com.hello.pet.support.putConfig
import com.hello.pet.support.share.WeChatShare
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PetPagesTest {

    private lateinit var activity: Activity
    private val requested = mutableListOf<String>()

    @Before
    fun setUp() {
        // The task is given the application context before run().
        UriRouterTask(false, "pro").apply { setContext(RuntimeEnvironment.getApplication()) }.run()
        RouterRegistrar.config.listener = object : OnCompleteListener {
            override fun onSuccess(request: HelloRequest) {
                // Successes and errors are recorded alike, so a refused route still shows up in
                // the list.
                requested += request.uri.toString()
            }

            override fun onError(request: HelloRequest, resultCode: Int) {
                requested += request.uri.toString()
            }
        }
        activity = page()
    }

    @Test
    fun miniAppPageOpensInTheMiniAppContainer() {
        PetPageLauncher.open(activity, "pages/mall/index")
        idleMain()

        // The page path is passed through unchanged as the page query parameter.
        assertEquals(listOf("cynorex://main.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&page=pages/mall/index"), requested)
    }

    @Test
    fun urlRouterOpensAWhitelistedHostAndRefusesAnother() {
        // The white-list entry starts with a dot, so it matches hosts ending in .partner.example,
        // such as shop.partner.example.
        putConfig("Platform" to mapOf("MarketingWebUrlWhiteHost" to """[".partner.example"]"""))
        val answers = mutableListOf<Int>()

        PetUrlRouter.handleUrl(activity, "https://shop.partner.example/sale") { code, _ -> answers += code }
        PetUrlRouter.handleUrl(activity, "https://phish.elsewhere.example/sale") { code, _ -> answers += code }
        idleMain()

        // The allowed host answers 0 and the refused one answers 1001. Only the allowed URL
        // reaches the router.
        assertEquals(listOf(0, 1001), answers)
        assertEquals(listOf("https://shop.partner.example/sale"), requested)
    }

    @Test
    fun weChatShareTellsTheUserWhenWeChatIsMissing() {
        WeChatShare.shareWebpage(activity, "https://m.petapp.example/moment/1", "Mimi")

        // Robolectric's package manager has no apps installed, so the share finds no client and
        // shows this toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())
    }
}

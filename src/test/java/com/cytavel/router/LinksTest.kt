/*
 * Drives the app's link routing under Robolectric. Each test feeds a link in through one entry
 * point: the home activity's extras, the push-live launcher, the router, or the notification
 * activity. It then pops the started intent and checks which activity it targets and which query
 * values it carries. Routing therefore runs only after the Before step, and the intents are read
 * only after the main looper has been idled.
 */
package com.cytavel.router

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.business.scheme.versioncontrol.SchemeVersionControlActivity
import com.cytavel.atlas.utils.AgreementUtils
import com.cytavel.atlas.utils.PortalCleaner
import com.cytavel.bifrost.container.BiFrostContainerActivity
import com.cytavel.networking.GatewayRule
import com.cytavel.push.jpush.channel.HMSNotificationActivity
import com.hello.pet.livefeed.activity.PetVideoFullActivity
import com.hello.pet.livefeed.goHome.activity.PetGoHomePushLiveActivity
import com.hello.pet.media.putLiveConfig
import com.hello.pet.support.utils.PushLiveLauncher
import com.pet.business.hybrid.PetWebActivity
import com.pet.circle.main.PostCardActivity
import com.pet.virtual.main.PetUserCenterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

/** Links into the running app, started with the agreement given: from outside, the home page's widget and pushes. */
@RunWith(RobolectricTestRunner::class)
class LinksTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startTheApp() {
        // Records the agreement and then reports privacy as accepted to the app object, so that
        // every test routes links as the app does once the user has consented.
        AgreementUtils.setAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
    }

    @After
    fun clearTabs() = PortalCleaner.instance.clear()

    private fun home(intent: Intent) {
        // setup() takes the home activity through create, start and resume. The idle then runs
        // whatever those steps posted to the main looper, so the link in the extras has been
        // routed before the caller reads nextPage().
        Robolectric.buildActivity(PortalActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Pops the oldest activity start recorded on the application, so each call consumes one start.
     * If nothing was started the shadow gives null, which throws here because the declared return
     * type is non-null.
     */
    private fun nextPage(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Builds the container from the intent and reads the first child of its content view as a
     * TextView. The assertions expect that text to hold the mini program id on one line and its
     * page path on the next.
     */
    private fun containerText(intent: Intent): String {
        assertEquals(BiFrostContainerActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(BiFrostContainerActivity::class.java, intent).setup().get()
        return (page.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text.toString()
    }

    @Test
    fun theWidgetsLinksOpenTheMiniProgramContainerOrTheWebPage() {
        home(Intent().putExtra("app_widget_type", "sign_click"))
        assertEquals("AppPetWXSS (2021000000000016)\npages/market/market-home/market-home", containerText(nextPage()))

        home(Intent().putExtra("app_widget_type", "buy_food_click"))
        assertEquals("AppPetWXSS (APP_ID_PLACEHOLDER)\npages/market/market-home/market-home?anchor=diamond&anchorDelay=2500&source=desktop",
            containerText(nextPage()))

        // Once live config gives tab4 a link, the same sign_click opens the web page with that
        // link instead of the container. This step must therefore follow the two container checks
        // above.
        putLiveConfig("android_miaowa_config" to """{"tab4":{"name":"商城","link":"https://m.shop.example/goods/7"}}""")
        home(Intent().putExtra("app_widget_type", "sign_click"))
        val web = nextPage()
        assertEquals(PetWebActivity::class.java.name, web.component?.className)
        assertEquals("https://m.shop.example/goods/7", web.getStringExtra(PetWebActivity.KEY_WEB_URL))
    }

    @Test
    fun aSchemePathWithAQueryOpensItsPageWithTheQuery() {
        home(Intent().putExtra("schemePath", "/pet/publish?activityId=act-7"))

        val page = nextPage()
        assertEquals(PostCardActivity::class.java.name, page.component?.className)
        assertEquals("/pet/publish", page.data?.path)
        assertEquals("act-7", page.data?.getQueryParameter("activityId"))
    }

    @Test
    fun thePushLivePageAndTheFullScreenVideoOpenByTheirRoutes() {
        val params = JSONObject().fluentPut("params", JSONObject().fluentPut("businessId", "b-1").fluentPut("anchorId", "a-1"))
        PushLiveLauncher.startPushLiveWindow(WeakReference(app), params)
        val push = nextPage()
        assertEquals(PetGoHomePushLiveActivity::class.java.name, push.component?.className)
        assertEquals("b-1", push.data?.getQueryParameter("businessId"))

        // The url query is percent-encoded here. getQueryParameter decodes it, so the check below
        // compares against the plain address.
        HelloRouter.openUri(app, "/pet/videoFull?url=https%3A%2F%2Fmedia.example%2Fclip.mp4")
        val video = nextPage()
        assertEquals(PetVideoFullActivity::class.java.name, video.component?.className)
        assertEquals("https://media.example/clip.mp4", video.data?.getQueryParameter("url"))
    }

    @Test
    fun anUnknownLinkShowsTheVersionScreen() {
        home(Intent().putExtra("schemePath", "/pet/noSuchPage"))

        assertEquals(SchemeVersionControlActivity::class.java.name, nextPage().component?.className)
    }

    @Test
    fun aClickedPushOpensItsPageThroughTheNotificationPage() {
        // Checked first because pushes start this activity from outside the app, which needs the
        // exported flag.
        val info = app.packageManager.getActivityInfo(ComponentName(app, HMSNotificationActivity::class.java), 0)
        assertTrue(info.exported)

        val message = """{"msg_id":"m-1","rom_type":2,"n_extras":{"url":"/pet/minePage?userId=u-9"}}"""
        val activity = Robolectric.buildActivity(HMSNotificationActivity::class.java,
            Intent().setComponent(ComponentName(app, HMSNotificationActivity::class.java)).putExtra("JMessageExtra", message)).setup().get()

        // The notification activity finishes itself once it has forwarded the url from n_extras.
        // The started page is the user center, with userId taken from that url's query.
        assertTrue(activity.isFinishing)
        val page = nextPage()
        assertEquals(PetUserCenterActivity::class.java.name, page.component?.className)
        assertEquals("u-9", page.data?.getQueryParameter("userId"))
    }
}

/*
 * Tests the portal activity from first start through the entry points it is opened by. Before each
 * test, a URI route to `PageActivity` at "/test/page" is added through the router's
 * `ServiceLoader`, and the startup timestamps are cleared. After each test the tabs are cleared.
 * `launch` builds and fully sets up the activity from an intent. `nextPage` pops one recorded
 * start from the shadow application, so each call consumes a page. The tests call `agreed()` first
 * except where the agreement itself is being tested. The rest cover paths, pushes and widgets, tab
 * switching by new intent, tab counts and bubbles, tabs kept across starts, and two router paths.
 */
package com.cytavel.atlas.business.portal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.bottomtab.PortalBottomTabService
import com.cytavel.atlas.business.portal.bubble.PortalBubbleService
import com.cytavel.atlas.business.portal.view.BubbleViewManager
import com.cytavel.atlas.utils.AgreementUtils
import com.cytavel.atlas.utils.PortalCleaner
import com.cytavel.middleware.tablibrary.entity.TabInfo
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.networking.GatewayRule
import com.cytavel.middleware.tablibrary.manager.selection.TabItem
import com.cytavel.middleware.tablibrary.manager.selection.TabSelector
import com.cytavel.platform.service.bottomtab.BottomDotStyle
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.hello.pet.R
import com.hello.pet.support.config.Bubble
import com.hello.pet.support.config.StartupTracker
import com.pet.chat.PetConversationActivity
import com.pet.circle.signIn
import com.pet.virtual.main.catgarden.PetCatGardenActivity
import com.cytavel.bifrost.container.BiFrostContainerActivity
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.service.ServiceLoader
import com.xiaomi.mipush.sdk.MiPushMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PortalActivityTest {

    /** The start builds the gateway's clients: they trust the back-end stand-in. */
    @get:Rule
    val gateway = GatewayRule()

    /**
     * A bare activity that routed links land on, so tests can check the target by class name.
     */
    class PageActivity : Activity()

    /** The page opened from outside by an app path. */
    class TestRoutes : IUriAnnotationInit {
        override fun init(handler: UriAnnotationHandler) {
            // Maps the path "/test/page" to `PageActivity`.
            handler.register("", "", "/test/page", PageActivity::class.java)
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun registerTabsAndRoutes() {
        // Adds `TestRoutes` as a URI annotation init under the key "portalTest", so the router's
        // URI handler picks up the test path.
        ServiceLoader.put(IUriAnnotationInit::class.java, "portalTest", TestRoutes::class.java, false)
        // Cleared so the timestamp checked in the first test can only come from this run.
        StartupTracker.timestamps.clear()
    }

    @After
    fun clearTabs() {
        PortalCleaner.instance.clear()
    }

    /**
     * Stores the agreement and tells the app, as a user who has accepted would have done.
     */
    private fun agreed() {
        AgreementUtils.setAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
    }

    private fun launch(intent: Intent = Intent()): ActivityController<PortalActivity> =
        Robolectric.buildActivity(PortalActivity::class.java, intent).setup()

    /**
     * Pops the next recorded start, so repeated calls walk through the starts in order.
     */
    private fun nextPage(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun firstStartAsksForTheAgreementThenStartsAndShowsTheTabs() {
        val activity = launch().get()
        val tabs = activity.findViewById<ViewGroup>(R.id.register_tab_llt)
        // Without the agreement the tabs are not built yet.
        assertEquals(0, tabs.childCount)

        val privacy = activity.supportFragmentManager.findFragmentByTag("PrivacyFragment") as DialogFragment
        // Taps agree on the privacy dialog the activity added as a fragment tagged
        // "PrivacyFragment".
        privacy.requireDialog().findViewById<View>(R.id.privacy_agree_tv).performClick()
        // Runs the start work posted by the agree tap before the tabs and the home fragment are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(AgreementUtils.isAgreed(app))
        assertTrue(StartupTracker.timestamps.containsKey(StartupTracker.KEY_APP_FINISH_TIMESTAMP))
        assertEquals(6, tabs.childCount)
        assertTrue(activity.supportFragmentManager.fragments.any { it is com.hello.pet.livefeed.PetHomeBaseFragment })
    }

    @Test
    fun aPrivacyDialogThatCannotShowDoesNotBlockTheMainThread() {
        // The activity is paused and stopped first, so the dialog cannot show. The call must still
        // return, and the agreement stays unset.
        val controller = launch().pause().stop()
        controller.get().showPrivacyDialog()
        assertFalse(AgreementUtils.isAgreed(app))
    }

    @Test
    fun pathsPushesAndWidgetsFromOutsideOpenTheirPages() {
        agreed()
        // The "schemePath" extra is routed like an app path and opens the page registered for it.
        launch(Intent().putExtra("schemePath", "/test/page"))
        assertEquals(PageActivity::class.java.name, nextPage().component?.className)

        val push = MiPushMessage().apply {
            // Each level of the push holds the next as a JSON string: `m_content`, then
            // `n_extras`, then the url "/test/page".
            content = """{"m_content":"{\"n_extras\":\"{\\\"url\\\":\\\"/test/page\\\"}\"}"}"""
        }
        launch(Intent().putExtra("key_message", push))
        assertEquals(PageActivity::class.java.name, nextPage().component?.className)

        // A widget tap of type "sign_click" opens the mini-program container at path "/bifrost".
        launch(Intent().putExtra("app_widget_type", "sign_click"))
        val miniProgram = nextPage()
        assertEquals(BiFrostContainerActivity::class.java.name, miniProgram.component?.className)
        assertEquals("/bifrost", miniProgram.data?.path)
    }

    @Test
    fun aNewIntentWithABottomTabSwitchesTheTab() {
        agreed()
        // The circle tab opens for a signed-in user only.
        signIn("u1")
        val controller = launch()
        // Delivered to the live activity; the "bottomTab" extra selects the tab tagged
        // "petCircle".
        controller.newIntent(Intent().putExtra("bottomTab", "petCircle"))
        assertTrue(TabRegisterManager.getInstance().isSelectedTag("petCircle"))
    }

    @Test
    fun tabServicesShowACountAndABubbleThatOpensItsPage() {
        agreed()
        val activity = launch().get()

        // A count of 120 is over the cap, so the badge reads "99+".
        PortalBottomTabService.INSTANCE.showMsgNumberByTag("petChat", 120, BottomDotStyle.NUMBER)
        // Child 1 is the tab that the "petChat" tag refers to here.
        val chatTab = activity.findViewById<ViewGroup>(R.id.register_tab_llt).getChildAt(1)
        assertEquals("99+", chatTab.findViewById<TextView>(R.id.tv_tab_bubble).text.toString())

        PortalBubbleService.INSTANCE.showTabBubble(
            Bubble(title = "新猫咪", tab = "petMain", schemeUrl = "mainapp://pet/test/page?id=3"), true)
        // The manager keeps the bubble's popup window; a newer bubble replaces it.
        val popup = BubbleViewManager.popWindow!!
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(R.id.ct_bubble_container).performClick()
        val page = nextPage()
        assertEquals(PageActivity::class.java.name, page.component?.className)
        assertEquals("3", page.getStringExtra("id"))
    }

    @Test
    fun aNewerBubbleStaysForItsOwnTime() {
        agreed()
        launch()
        // Worked timeline in seconds: the first bubble shows at 0, and the newer one shows at 3
        // and is due to close at 8. It must still be up at 6, after the first bubble's 5 would
        // have ended, and gone by 9.
        PortalBubbleService.INSTANCE.showTabBubble(Bubble(title = "新猫咪", tab = "petMain", duration = 5), true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        PortalBubbleService.INSTANCE.showTabBubble(Bubble(title = "新消息", tab = "petChat", duration = 5), true)
        val newer = BubbleViewManager.popWindow!!

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(newer.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(newer.isShowing)
    }

    @Test
    fun aLaterStartComesUpOnTheTabsAsLastShown() {
        agreed()
        val first = launch()
        // Tab info set here is kept past the activity's destroy, so the next start must show it.
        TabRegisterManager.getInstance().refreshTabs(app, TabInfoEntity().apply {
            tabInfoList = listOf(TabInfo().apply { tabType = "petChat"; tabName = "消息盒子"; showType = "BUBBLE"; content = "新消息" })
        })
        first.pause().stop().destroy()

        val tabs = launch().get().findViewById<ViewGroup>(R.id.register_tab_llt)
        val chatTab = tabs.getChildAt(1)
        // The later start must show the refreshed title and the bubble content for the chat tab.
        assertEquals("消息盒子", chatTab.findViewById<TextView>(R.id.tv_tab_title).text.toString())
        assertEquals("新消息", chatTab.findViewById<TextView>(R.id.tv_tab_bubble).text.toString())
    }

    @Test
    fun theConversationAndTheCatGardenOpenByTheirPaths() {
        agreed()
        // Path requests need no activity. The "targetId" extra must be passed on to the
        // conversation page.
        HelloRouter.buildPathRequest(app, "/pet/conversation").putExtra("targetId", "g1").start()
        // The start is posted, so the looper runs before the recorded start is read.
        shadowOf(Looper.getMainLooper()).idle()
        val conversation = nextPage()
        assertEquals(PetConversationActivity::class.java.name, conversation.component?.className)
        assertEquals("g1", conversation.getStringExtra("targetId"))

        HelloRouter.buildPathRequest(app, "/pet/cat_garden").start()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PetCatGardenActivity::class.java.name, nextPage().component?.className)
    }
}

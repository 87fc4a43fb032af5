/*
 * Each test sets the gateway's answers for the actions it needs, then shows the home in one of two
 * ways: in a bare activity through showHome, or through a signed-in launcher start through start.
 * It then polls the main looper with waitUntil or awaitMain until views, child fragments, started
 * activities or the gateway's recorded requests reflect those answers. Launcher pages are kept in
 * portals so the @After step can destroy them. That step also resets the static state a test
 * leaves behind: the portal cleaner, the dialog queue, Glide and the hub's tab positions.
 */
package com.hello.pet.livefeed

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.utils.AgreementUtils
import com.cytavel.atlas.utils.PortalCleaner
import com.cytavel.find.PetCommonMpaasFragment
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.networking.GatewayRule
import com.cytavel.publicbundle.storage.SharedPrefs
import com.hello.pet.R
import com.hello.pet.livefeed.activity.LandingAdActivity
import com.hello.pet.livefeed.fragment.PetDynamicTabFragment
import com.hello.pet.livefeed.fragment.PetRecommendFragment
import com.hello.pet.livefeed.fragment.PetSplashADActivity
import com.hello.pet.livefeed.fragment.block.PetPictureBlockFragment
import com.hello.pet.livefeed.fragment.refresh.RefreshConfig
import com.hello.pet.livefeed.utils.BootPageCache
import com.hello.pet.location.PetLocationManagerImpl
import com.hello.pet.support.resetDialogQueue
import com.pet.circle.signIn
import com.pet.virtual.awaitMain
import com.pet.virtual.online
import com.pet.virtual.main.SearchStartActivity
import com.pet.virtual.main.search.SearchLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class PetHomeBaseFragmentTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for each test method, so answers set in
     * one test are not seen by another.
     */
    @get:Rule
    val gateway = GatewayRule()

    /**
     * Adds the home to a bare activity's content with commitNow, so its view exists on return;
     * unlike start, nothing is signed in or agreed here.
     */
    private fun showHome(): PetHomeBaseFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val home = PetHomeBaseFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        return home
    }

    /**
     * The server gives a dynamic tab (tabType 0) first and an activity page (tabType 4) second.
     * The test looks for the activity page only after clicking its tab, and that click must also
     * move the pager to index 1.
     */
    @Test
    fun buildsAPageForEachTabTheServerGives() {
        gateway.answer("pet.user.app.getTabsConfig", ok("""{"tabs":[
            {"tabType":0,"pageType":3,"tabText":"灵活","actionUrl":"https://dsl.example/page.json"},
            {"tabType":4,"tabText":"活动","loadPageUrl":"https://page.example/act"}]}"""))
        val home = showHome()

        val tabs = home.requireView().findViewById<LinearLayout>(R.id.pet_home_tab_layout)
        // The tab bar fills in only after the answer comes back, so the count is polled rather
        // than read at once.
        waitUntil { tabs.childCount == 2 }
        assertEquals("活动", (tabs.getChildAt(1) as TextView).text)
        waitUntil { home.childFragmentManager.fragments.any { it is PetDynamicTabFragment } }

        tabs.getChildAt(1).performClick()
        waitUntil { home.childFragmentManager.fragments.any { it is PetCommonMpaasFragment } }
        val page = home.childFragmentManager.fragments.filterIsInstance<PetCommonMpaasFragment>().single()
        assertEquals("活动", page.pageTab?.tabText)
        assertEquals(1, home.requireView().findViewById<ViewPager2>(R.id.pet_home_view_pager).currentItem)
    }

    @Test
    fun theSearchBoxShowsTheServersAssociationWord() {
        gateway.answer("pet.user.app.getSearchContent", ok("""{"text":"搜猫屋","associationList":[{"title":"橘猫","address":"a"}]}"""))
        val home = showHome()

        // The flag turns true once the search answer is applied; the association word, not the
        // text, must then fill the shaded word, and the cat-house icon must be hidden.
        waitUntil { home.isShowShadedWord }

        assertEquals("橘猫", home.requireView().findViewById<TextView>(R.id.tv_base_fragmet_shaded_word).text)
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.iv_search_cat_house).visibility)
        assertTrue(home.mAssociationList!!.isNotEmpty())
    }

    // The home as a signed-in user's start shows it: the launcher page with the agreement given.

    private val app = RuntimeEnvironment.getApplication()
    private val portals = mutableListOf<ActivityController<PortalActivity>>()

    @After
    fun closeThePortals() {
        portals.forEach { it.pause().stop().destroy() }
        PortalCleaner.instance.clear()
        resetDialogQueue()
        // The next test's images load with its own application.
        Glide.tearDown()
        // The hub's tab positions are static, so they are set back to the values the next test
        // expects to start from.
        PetLiveFeedHub.currentTabPosition = 0
        PetLiveFeedHub.pendingTabPosition = 0
        PetLiveFeedHub.lastTabPosition = PetLiveFeedHub.VIEW_TYPE_ONE
    }

    private val tabs = "pet.user.app.getTabsConfig"
    private val list = "pet.user.app.getLiveRoomPreloadList"

    /** Tabs Subscribe, Recommend and an activity page, in that order. */
    private fun recommendSecond() = gateway.answer(tabs, ok("""{"tabs":[{"tabType":1,"tabText":"订阅"},
        {"tabType":2,"tabText":"推荐"},{"tabType":4,"tabText":"活动页","loadPageUrl":"https://page.example/act"}]}"""))

    /**
     * The user is signed in, set online and given the agreement and privacy consent before the
     * launcher page is built. That page must then hold exactly one home fragment, since single
     * throws otherwise.
     */
    private fun start(): PetHomeBaseFragment {
        signIn("u1")
        online(true)
        AgreementUtils.setAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        val portal = Robolectric.buildActivity(PortalActivity::class.java).setup().also { portals += it }.get()
        return portal.supportFragmentManager.fragments.filterIsInstance<PetHomeBaseFragment>().single()
    }

    /** The pages started since the last look, by class name. */
    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()

    /**
     * Null until the recommend tab's fragment has been added, which is why tests poll it.
     */
    private fun PetHomeBaseFragment.recommend() =
        childFragmentManager.fragments.filterIsInstance<PetRecommendFragment>().firstOrNull()

    /**
     * Recommend is the second tab in recommendSecond's list, so the home must open at pager index
     * 1 and select the tab view at index 1, not the first tab.
     */
    @Test
    fun opensOnTheRecommendTabWhereverItStands() {
        recommendSecond()
        val home = start()
        waitUntil { home.recommend() != null }
        assertEquals(1, home.requireView().findViewById<ViewPager2>(R.id.pet_home_view_pager).currentItem)
        assertTrue(home.requireView().findViewById<LinearLayout>(R.id.pet_home_tab_layout).getChildAt(1).isSelected)
    }

    /**
     * The list holds one userFeedPicture block whose detail and counts come from two more actions.
     * Waiting for the like count of 5 shows the counts have landed before the click, and the
     * prefer request must then carry feed-1 as postsId.
     */
    @Test
    fun aLikeInARecommendTabThatIsNotFirstReachesTheBackEnd() {
        recommendSecond()
        gateway.answer(list, ok("""[{"type":3,"templateKey":"userFeedPicture","businessId":"feed-1"}]"""))
        gateway.answer("pet.user.app.getUserFeedDetail", ok("""{"id":"feed-1","nickname":"阿花","sendUserId":"u-2","picture":[{"url":""}]}"""))
        gateway.answer("pet.user.app.getUserFeedData", ok("""{"prefer":0,"preferCount":5,"commentCount":2}"""))
        gateway.answer("pet.ugc.app.feed.prefer", ok("[]"))
        val home = start()
        var block: PetPictureBlockFragment? = null
        // The also assigns each polled result to block, so the fragment that passes the check is
        // kept for the steps below.
        waitUntil { home.recommend()?.childFragmentManager?.fragments?.filterIsInstance<PetPictureBlockFragment>()?.firstOrNull().also { block = it } != null }
        waitUntil { block!!.requireView().findViewById<TextView>(R.id.tv_like_num).text.toString() == "5" }

        block!!.requireView().findViewById<View>(R.id.ll_like).performClick()
        waitUntil { gateway.requests("pet.ugc.app.feed.prefer").isNotEmpty() }
        assertEquals("feed-1", gateway.requests("pet.ugc.app.feed.prefer").single().getString("postsId"))
    }

    @Test
    fun comingBackToTheFrontAfterTheIntervalLocatesAndRefreshesTheList() {
        gateway.answer(tabs, ok("""{"tabs":[{"tabType":2,"tabText":"推荐"}]}"""))
        gateway.answer(list, ok("""[{"templateKey":"catAdvert","businessId":"a1","advert":{"advertType":1,"url":"https://images.example/a1.png"}}]"""))
        // Releases the location manager before the providers, permissions and a fixed location are
        // set for the start below.
        PetLocationManagerImpl.release()
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        com.cytavel.mapbundle.LocationManager.getInstance().setLocation(
            Location("gps").apply { latitude = 30.27; longitude = 120.15 }, "0571", "330106", "0")
        val home = start()
        // The one advert block fills the adapter; asked is the count of list requests made so far,
        // the baseline for the refresh.
        waitUntil { home.recommend()?.fetchAdapter()?.itemCount == 1 }
        val asked = gateway.requests(list).size

        // The process goes to the background, as the platform tells its lifecycle, for longer than the interval.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // The registry is set to RESUMED first so that ON_PAUSE and ON_STOP are valid moves from
        // it.
        process.currentState = Lifecycle.State.RESUMED
        process.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // Backdates the stored background time by 180 000 ms, that is 3 minutes. It is written
        // after ON_STOP and before ON_START, so it is the value in place on the return; the test
        // takes 3 minutes to be past the interval.
        SharedPrefs.getInstance(app, RefreshConfig.refreshFileName)
            .putString2(RefreshConfig.enterBackgroundTimeKey, (System.currentTimeMillis() - 180_000).toString())
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        // Any list request beyond the baseline in asked is the refresh.
        awaitMain { gateway.requests(list).size > asked }
        // Back to the background, where the process starts in the other tests.
        process.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    @Test
    fun anInviteCountFromTheBackEndShowsOnMe() {
        gateway.answer("pet.user.config.query", ok("""{"invitedUserNewCount":3}"""))
        val home = start()
        val tabs = home.requireActivity().findViewById<ViewGroup>(R.id.register_tab_llt)
        // The Me tab's view is found by the index its registered descriptor holds, not by a fixed
        // position.
        val me = tabs.getChildAt(TabRegisterManager.getInstance().getRegisterByTag("petMe").tabDescriptor.index)
        waitUntil { me.findViewById<TextView>(R.id.tv_tab_bubble).text.toString() == "3" }
    }

    @Test
    fun theSearchBoxOpensTheSearchPageWhichSearches() {
        gateway.answer("pet.user.app.getSearchContent", ok("""{"text":"搜猫屋","associationList":[{"title":"橘猫","address":"a"}]}"""))
        gateway.answer("pet.search.result.query", ok("""{"resultList":[],"page":{"pages":0}}"""))
        val home = start()
        waitUntil { home.isShowShadedWord }
        // Drains the activities started so far, so the next one read is the page the search box
        // opens.
        started()

        home.requireView().findViewById<View>(R.id.pet_home_search_box).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SearchStartActivity::class.java.name, intent.component?.className)
        // The search page is built from the intent the box sent. The typed 大橘 must then reach the
        // back end as searchParam.
        val controller = Robolectric.buildActivity(SearchStartActivity::class.java, intent).setup()
        val search = controller.get()
        search.findViewById<SearchLayout>(R.id.search_layout).searchEdit.setText("大橘")
        search.findViewById<View>(R.id.tv_search).performClick()
        awaitMain { gateway.requests("pet.search.result.query").any { it.optString("searchParam") == "大橘" } }
        controller.pause().stop().destroy()
    }

    @Test
    fun aSignedInStartShowsTheBootAdsThereAreAndGoesOnWithoutThem() {
        // Glide keeps its caches of the first application of the run; this run's application gets its own.
        Glide.tearDown()
        // Serves a 64-byte body at the path that the later ad's adUrl names, so the ad's image
        // download has something to fetch.
        gateway.server.serve("/ads/boot.png", ByteArray(64) { it.toByte() })
        gateway.answer("pet.user.app.adware.report", ok("null"))
        val effective = "pet.user.app.adware.getEffective"
        gateway.answer(effective, ok("null"))
        gateway.answer(tabs, ok("""{"tabs":[{"tabType":4,"tabText":"活动页","loadPageUrl":"https://page.example/act"}]}"""))
        val home = start()
        // On this start the getEffective action is asked twice, each time answered with null. The
        // test waits for both requests and the single tab before checking that neither ad page
        // opened.
        waitUntil { gateway.requests(effective).size == 2 && home.requireView().findViewById<ViewGroup>(R.id.pet_home_tab_layout).childCount == 1 }
        val pages = started()
        assertTrue(pages.none { it == LandingAdActivity::class.java.name || it == PetSplashADActivity::class.java.name })

        // The back end has an ad: the dialog ad shows it now and the boot ad is kept for the next start.
        gateway.answer(effective, ok("""{"deliveryId":"d-7","adUrl":"https://a.gateway.example/ads/boot.png","linkUrl":"https://h5.pet.example/act"}"""))
        start()
        // The ad image's local path is stored once its download has finished.
        waitUntil { BootPageCache.getCacheAdInfo()?.localSaveAdPath?.isNotEmpty() == true }
        val later = mutableListOf<String?>()
        // Since started drains the queue, each poll keeps what it read in later; the landing ad
        // page must show up, and the splash page must not.
        waitUntil { later.addAll(started()); LandingAdActivity::class.java.name in later }
        assertTrue(PetSplashADActivity::class.java.name !in later)

        // On the third start the boot ad cached by the second start must open the splash page.
        start()
        assertTrue(PetSplashADActivity::class.java.name in started())
    }
}

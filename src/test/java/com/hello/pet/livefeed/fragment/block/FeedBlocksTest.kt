/*
 * Checks several feed block kinds. Each is built by registering its block service with the router
 * and loading a one-item recommend list through showFeed, which also keeps the pager's adapter.
 * The cases are an advert picture whose tap routes its jump link to a test activity, and a creator
 * group block that batch-follows the creators not yet followed. Others are a style-driven card
 * rendered from a served style, and a third-party ad block that shows its unit or asks the feed
 * hub to remove it when no ad comes back. The last is a block whose view is rebuilt by detach and
 * attach. Gateway answers, routes and services are all set before the feed is shown.
 */
package com.hello.pet.livefeed.fragment.block

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.magiccube.awaitCard
import com.cytavel.magiccube.findText
import com.cytavel.magiccube.serveStyle
import com.cytavel.magiccube.startCardEngine
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.RegisterConfig
import com.cytavel.router.register.RouterHost
import com.cytavel.router.register.RouterRegistrar
import com.cytavel.router.scheme.RouterSchemeConfig
import com.cytavel.wkloaderlibrary.WkLoaderManager
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.PetRefreshService
import com.hello.pet.livefeed.adapter.PetBlockAdapter
import com.hello.pet.livefeed.dataservice.BlockDataServiceRegistry
import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.service.PetDynamicBlockService
import com.hello.pet.livefeed.fragment.service.PetRecCreatorGroupBlockService
import com.hello.pet.livefeed.fragment.service.PetSinglePictureBlockService
import com.hello.pet.livefeed.fragment.service.PetSingleThirdAdBlockService
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.service.IPetBlockService
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.openPage
import com.hello.pet.livefeed.showFeed
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The feed's blocks, each made by its block service through the feed adapter from the back end's recommend list. */
@RunWith(RobolectricTestRunner::class)
class FeedBlocksTest {

    /**
     * Closes the pages after each test so one test's feed does not carry into the next.
     */
    @After
    fun closeThePages() = closePages()

    /**
     * Fake back end whose answers are registered per method name and whose recorded requests the
     * assertions read.
     */
    @get:Rule
    val gateway = GatewayRule()

    /**
     * Target activity of the test route; the advert test checks that the started intent names this
     * class.
     */
    class AdvertPage : Activity()

    /**
     * Route table that adds the /test/advert path. It is put into the service loader so the
     * router's URI handler registers the path at setup.
     */
    class TestRoutes : IUriAnnotationInit {
        override fun init(handler: UriAnnotationHandler) {
            handler.register("", "", "/test/advert", AdvertPage::class.java)
        }
    }

    /**
     * Set by showFeed to the adapter of the pager it built.
     */
    private lateinit var adapter: PetBlockAdapter

    /** Loads the recommend list from the back end and shows it in a pager whose adapter has the block services, registered as the live registry registers them. */
    private fun showFeed(blocks: String, services: Map<String, Class<out IPetBlockService>>, single: Boolean = false): FragmentActivity {
        useLiveFeed()
        // Every service is registered under its register key before the feed is built, so the
        // adapter finds a service for the item.
        services.forEach { (key, type) -> HelloRouter.registerService(IPetBlockService::class.java, key, type, false) }
        val (activity, shown) = gateway.showFeed(blocks, single)
        adapter = shown
        return activity
    }

    /**
     * Returns the first attached fragment of type T; first() throws NoSuchElementException when
     * there is none.
     */
    private inline fun <reified T> FragmentActivity.block(): T = supportFragmentManager.fragments.filterIsInstance<T>().first()

    @Test
    fun theAdvertPictureBlockOpensItsLink() {
        ServiceLoader.put(IUriAnnotationInit::class.java, "feed-test", TestRoutes::class.java, false)
        RouterSchemeConfig.setDefaultScheme("mainapp")
        RouterRegistrar.setupRouter(RuntimeEnvironment.getApplication(), RegisterConfig().apply { host = RouterHost("mainapp", "pet") })
        val activity = showFeed(
            """[{"templateKey":"catAdvert","businessId":"ad-1","advert":{"advertType":1,"url":"https://images.example/cat.png","jumpLink":"mainapp://pet/test/advert?from=feed"}}]""",
            mapOf("com.hello.pet.livefeed.fragment.service.PetSinglePictureBlockRegister" to PetSinglePictureBlockService::class.java)
        )

        // A tap on the picture follows the advert's jumpLink.
        activity.block<PetSinglePictureBlockFragment>().requireView().findViewById<ImageView>(R.id.iv_match_view).performClick()

        // The started intent is read from the application's shadow, which records the next
        // activity started by the app.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AdvertPage::class.java.name, intent.component?.className)
    }

    @Test
    fun theCreatorsBlockShowsItsGroupsAndFollowsEveryoneNotYetFollowed() {
        // The bubble text in this answer is what the toast shows after the follow.
        gateway.answer("pet.social.app.user.batchFollow", ok("""{"bubbleText":"已关注3位创作者"}"""))
        // One group with three creators: u1 and u3 have followStatus 0, and u2 has 20.
        val activity = showFeed(
            """[{"templateKey":"recCreator","businessId":"rc-1","recCreatorDetail":{"creatorGroupList":[
              {"title":"街猫达人","subTitle":"每天喂猫","creatorList":[{"userId":"u1","followStatus":0},{"userId":"u2","followStatus":20},{"userId":"u3","followStatus":0}]}]}}]""",
            mapOf("com.hello.pet.livefeed.fragment.service.PetCreatorGroupBlockRegister" to PetRecCreatorGroupBlockService::class.java),
            single = true
        )
        val block = activity.block<PetRecCreatorGroupFragment>()
        val view = block.requireView()
        // Each check measures the block and lays it out at a fixed 1080 by 1920, then looks for
        // the group's subtitle, repeating until the text is found.
        waitUntil {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 1080, 1920)
            view.findText("每天喂猫") != null
        }
        // Before the tap, the follow button shows its follow-all label.
        assertEquals("全部关注", view.findViewById<TextView>(R.id.tv_creator_follow).text.toString())

        view.findViewById<View>(R.id.ll_creator_follow).performClick()

        // The label changes only after the batch follow answer arrives.
        waitUntil { view.findViewById<TextView>(R.id.tv_creator_follow).text.toString() == "已经关注" }
        val request = gateway.requests("pet.social.app.user.batchFollow").single()
        // Only u1 and u3, the creators with followStatus 0, are sent, in list order; u2 is left
        // out.
        assertEquals("[\"u1\",\"u3\"]", request.getJSONArray("followUserIdList").toString())
        assertEquals("已关注3位创作者", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theDslBlockRendersTheStyleItsDetailNames() {
        // The card engine is started before the style is served and the block is built.
        startCardEngine()
        // Serves a style whose text node t binds ${title}, and maps the style name to the served
        // URL. The ${'$'} escape keeps the template's dollar sign out of Kotlin string
        // interpolation.
        WkLoaderManager.putUrl("pet_feed_dsl_card", gateway.server.serveStyle("""{"type":"view","children":[{"type":"text","id":"t","text":"${'$'}{title}"}]}"""))
        val activity = showFeed(
            """[{"templateKey":"dsl","businessId":"dsl-1","dynamicBlockDetail":{"styleName":"pet_feed_dsl_card","data":{"title":"今日猫咪"}}}]""",
            mapOf("com.hello.pet.livefeed.fragment.service.PetDynamicBlockRegister" to PetDynamicBlockService::class.java)
        )
        val block = activity.block<PetDynamicBlockFragment>()

        // Waits until the card shows the title from the detail's data.
        awaitCard { block.view?.findText("今日猫咪") != null }

        assertTrue(block.hasData)
    }

    @Test
    fun theThirdPartyAdBlockShowsTheAdOfItsUnit() {
        // The ads answer has one creative under impression id unit-7, which is the block's
        // businessId.
        gateway.answer("mars.ads.getAds", """{"code":0,"msg":"ok","data":{"adm":[{"impid":"unit-7","creative":[{"link":"/test/ad","modeSegment":{"image":{"url":"https://images.example/ad.png"}}}]}]}}""")
        val activity = showFeed(
            """[{"templateKey":"commercialAdvertisement","businessId":"unit-7"}]""",
            mapOf("com.hello.pet.livefeed.fragment.service.PetThirdAdBlockRegister" to PetSingleThirdAdBlockService::class.java)
        )
        val ad = activity.block<PetSingleThirdAdBlockFragment>().requireView().findViewById<HBContainerAdView>(R.id.ad_container_view)

        waitUntil { ad.visibility == View.VISIBLE }
        // The ad request's first ad unit id is the block's businessId.
        assertEquals("unit-7", gateway.requests("mars.ads.getAds").single().getJSONArray("adUnitIds").getString(0))
    }

    @Test
    fun aThirdPartyAdBlockWithNoAdLeavesTheFeed() {
        val removed = mutableListOf<Pair<String, String>>()
        // A refresh service added to the hub records every removeSingleBlock call; its other
        // callbacks do nothing.
        PetLiveFeedHub.addRefreshService(object : PetRefreshService {
            override fun refreshCatList(type: Int, hashMap: HashMap<String, String>?) {}
            override fun removeSingleBlock(id: String, key: String) { removed += id to key }
            override fun allowViewpage2Scroll(tabIndex: Int, allow: Boolean) {}
            override fun enableRefreshPull(allow: Boolean) {}
            override fun enableLoadMorePull(allow: Boolean) {}
        })
        // An empty adm list means no ad is returned for the unit.
        gateway.answer("mars.ads.getAds", """{"code":0,"msg":"ok","data":{"adm":[]}}""")
        showFeed(
            """[{"templateKey":"commercialAdvertisement","businessId":"unit-8"}]""",
            mapOf("com.hello.pet.livefeed.fragment.service.PetThirdAdBlockRegister" to PetSingleThirdAdBlockService::class.java)
        )

        waitUntil { removed.isNotEmpty() }
        // The block asks for its own removal once, passing its business id and its template key.
        assertEquals(listOf("unit-8" to "commercialAdvertisement"), removed)
    }

    @Test
    fun aBlockWhoseViewIsBuiltAgainStillFollowsTheFeedsPager() {
        // An empty creator group list is enough here, because only the position is checked.
        val activity = showFeed(
            """[{"templateKey":"recCreator","businessId":"rc-3","recCreatorDetail":{"creatorGroupList":[]}}]""",
            mapOf("com.hello.pet.livefeed.fragment.service.PetCreatorGroupBlockRegister" to PetRecCreatorGroupBlockService::class.java)
        )
        val block = activity.block<PetRecCreatorGroupFragment>()
        // Detach and then attach rebuild the fragment's view while keeping the same fragment
        // instance.
        activity.supportFragmentManager.beginTransaction().detach(block).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(block).commitNow()

        // Page 1 is dispatched through the hub after the rebuild, so the rebuilt block must still
        // be listening to report position 1.
        PetLiveFeedHub.dispatchPageSelectedAlt(1)

        assertEquals(1, block.fetchCurrentBlockPosition())
    }
}

/*
 * Shows the recommend cat house block in Robolectric from a single feed entry with templateKey
 * recommendOfSubCatHouse, checks the card's texts against its authorizedCardInfo, and follows a
 * tap on the subscribe text into the router and back into the feed. Before the feed is shown, the
 * test wires up each collaborator the block reaches: an account service and a saved login, a route
 * table that maps /pet/secondflow to a stub page, the router under the mainapp scheme, the block
 * service, and a refresh service that records removals. All of this comes before showFeed, so the
 * block finds them while it is built and when it is tapped.
 */
package com.hello.pet.livefeed.fragment.block

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.networking.GatewayRule
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.RegisterConfig
import com.cytavel.router.register.RouterHost
import com.cytavel.router.register.RouterRegistrar
import com.cytavel.router.scheme.RouterSchemeConfig
import com.cytavel.userbundle.RecordingAccountService
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.PetRefreshService
import com.hello.pet.livefeed.adapter.PetBlockAdapter
import com.hello.pet.livefeed.dataservice.BlockDataServiceRegistry
import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.service.PetRecommendCatBlockService
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.service.IPetBlockService
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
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
import java.time.Duration

/** The recommend cat house block (type 1001), made by its block service through the feed adapter from the back end's list. */
@RunWith(RobolectricTestRunner::class)
class RecommendCatBlockTest {

    /**
     * Runs after each test and closes the pages it opened, so the next test starts without them.
     */
    @After
    fun closeThePages() = closePages()

    /**
     * Per the calls below, answer sets the reply for a gateway method name and requests returns
     * the bodies the code sent to it.
     */
    @get:Rule
    val gateway = GatewayRule()

    /**
     * An empty target page for the /pet/secondflow route; the test only checks that the started
     * intent names this class, so the page needs no content.
     */
    class SecondFlowPage : Activity()

    /**
     * A route table handed to the router through ServiceLoader; it registers only the path that
     * the subscribe tap goes to, with an empty scheme and host.
     */
    class TestRoutes : IUriAnnotationInit {
        override fun init(handler: UriAnnotationHandler) {
            handler.register("", "", "/pet/secondflow", SecondFlowPage::class.java)
        }
    }

    @Test
    fun theBlockShowsItsCatHouseCardAndATapOpensTheHouseAndLeavesTheFeed() {
        useLiveFeed()
        // RecordingAccountService is put under the implementation's key as a singleton (the last
        // argument is true), so account lookups in this test get it.
        ServiceLoader.put(IAccountService::class.java, "com.cytavel.platform.services.HelloAccountServiceImpl", RecordingAccountService::class.java, true)
        // A saved login with a token and a guid, so the account code has a signed-in user to read.
        DbAccessorManager.getInstance().userAccessor.saveLoginInfo("""{"token":"tok-1","guid":"g-1"}""")
        // Registered under the key rcat-test, not as a singleton, so the router's URI handler can
        // find the /pet/secondflow route.
        ServiceLoader.put(IUriAnnotationInit::class.java, "rcat-test", TestRoutes::class.java, false)
        RouterSchemeConfig.setDefaultScheme("mainapp")
        RouterRegistrar.setupRouter(RuntimeEnvironment.getApplication(), RegisterConfig().apply { host = RouterHost("mainapp", "pet") })
        // Registers PetRecommendCatBlockService as an IPetBlockService under its register key, so
        // the feed can make this block from the entry.
        HelloRouter.registerService(IPetBlockService::class.java, "com.hello.pet.livefeed.fragment.service.PetRecommendCatBlockRegister", PetRecommendCatBlockService::class.java, false)
        // Collects each (businessId, templateKey) pair the block asks the feed to remove; it must
        // still hold a single pair at the end.
        val removed = mutableListOf<Pair<String, String>>()
        // Only removeSingleBlock records anything; the other callbacks stay empty because the test
        // checks no refresh, scroll or pull state.
        PetLiveFeedHub.addRefreshService(object : PetRefreshService {
            override fun refreshCatList(type: Int, hashMap: HashMap<String, String>?) {}
            override fun removeSingleBlock(id: String, key: String) { removed += id to key }
            override fun allowViewpage2Scroll(tabIndex: Int, allow: Boolean) {}
            override fun enableRefreshPull(allow: Boolean) {}
            override fun enableLoadMorePull(allow: Boolean) {}
        })
        // The detail request is answered before the feed shows, so a reply is ready whenever the
        // block sends it.
        gateway.answer("pet.user.app.getRecommendCatHouseDetail", ok("""{"backCardMarqueeList":["小区的猫在等你"],"introduceInfo":{"revolvingDoorList":["已有3人订阅"]}}"""))
        // The first component of showFeed's result is the activity. The entry's businessId ch-9
        // and its templateKey come back later, in the tap's intent and in the removal pair.
        val (activity) = gateway.showFeed("""[{"type":5,"templateKey":"recommendOfSubCatHouse","businessId":"ch-9",
            "blockData":{"authorizedCardInfo":{"title":"附近猫屋","community":"梧桐","communitySuffix":"小区","buttonText":"去订阅"}}}]""")
        val view = activity.supportFragmentManager.fragments.filterIsInstance<PetRecommendCatFragment>().first().requireView()

        // Each label comes straight from a field of authorizedCardInfo: title, community,
        // communitySuffix and buttonText.
        assertEquals("附近猫屋", view.findViewById<TextView>(R.id.tv_title_layout).text.toString())
        assertEquals("梧桐", view.findViewById<TextView>(R.id.tv_area_name).text.toString())
        assertEquals("小区", view.findViewById<TextView>(R.id.tv_community_suffix).text.toString())
        val subscribe = view.findViewById<TextView>(R.id.tv_cat_house_desc)
        assertEquals("去订阅", subscribe.text.toString())
        // The detail request goes out asynchronously, so the test waits until it is recorded
        // before tapping.
        waitUntil { gateway.requests("pet.user.app.getRecommendCatHouseDetail").isNotEmpty() }

        subscribe.performClick()

        // Robolectric records started activities on the application, and nextStartedActivity takes
        // the oldest one not yet read.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SecondFlowPage::class.java.name, intent.component?.className)
        // The new page gets the house id as the cathouseId extra, taken from the entry's
        // businessId.
        assertEquals("ch-9", intent.getStringExtra("cathouseId"))
        // Running 600 ms of queued main-looper work lets the delayed step after the tap run; only
        // then is the single removal pair expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(listOf("ch-9" to "recommendOfSubCatHouse"), removed)
    }
}

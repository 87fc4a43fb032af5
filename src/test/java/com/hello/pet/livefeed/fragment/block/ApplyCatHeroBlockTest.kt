package com.hello.pet.livefeed.fragment.block

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.RegisterConfig
import com.cytavel.router.register.RouterHost
import com.cytavel.router.register.RouterRegistrar
import com.cytavel.router.scheme.RouterSchemeConfig
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetBlockAdapter
import com.hello.pet.livefeed.closePages
import com.hello.pet.livefeed.dataservice.BlockDataServiceRegistry
import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.service.PetApplyCatHeroBlockService
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.openPage
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.service.IPetBlockService
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.service.ServiceLoader
import com.hello.pet.livefeed.showFeed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The apply-cat-hero block (type 1000), made by its block service through the feed adapter from the back end's list. */
@RunWith(RobolectricTestRunner::class)
class ApplyCatHeroBlockTest {

    @After
    fun closeThePages() = closePages()

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Empty target for the apply link, checked by class name in the started intent.
     */
    class ApplyOrderPage : Activity()

    class TestRoutes : IUriAnnotationInit {
        override fun init(handler: UriAnnotationHandler) {
            // Scheme and host are left empty, so the route is matched by its path under the
            // default scheme and host set in the test.
            handler.register("", "", "/test/applyOrder", ApplyOrderPage::class.java)
        }
    }

    @Test
    fun theBlockShowsItsCardAndItsVideoDialogOpensTheApplication() {
        useLiveFeed()
        // Routes, default scheme mainapp and router host pet are all set up before the feed opens,
        // matching the link in the detail answer.
        ServiceLoader.put(IUriAnnotationInit::class.java, "hero-test", TestRoutes::class.java, false)
        RouterSchemeConfig.setDefaultScheme("mainapp")
        RouterRegistrar.setupRouter(RuntimeEnvironment.getApplication(), RegisterConfig().apply { host = RouterHost("mainapp", "pet") })
        HelloRouter.registerService(IPetBlockService::class.java, "com.hello.pet.livefeed.fragment.service.PetApplyCatHeroBlockRegister", PetApplyCatHeroBlockService::class.java, false)
        gateway.answer("pet.user.app.getApplyCatHeroDetail", ok("""{"applyCatHouseList":["小王申请了猫屋"],
            "introduceInfo":{"applyOrderPageUrl":"mainapp://pet/test/applyOrder","revolvingDoor":["已有5人申请"]}}"""))
        // The block is type 5 with template applyCatHouse, and its card info fills the four texts
        // checked below.
        val (activity, _, loaded) = gateway.showFeed("""[{"type":5,"templateKey":"applyCatHouse","businessId":"hero-1",
            "blockData":{"authorizedState":"1","authorizedCardInfo":{"title":"成为猫猫侠","community":"梧桐","communitySuffix":"小区还没猫屋","applyText":"申请一台","buttonText":"看介绍"}}}]""")
        val view = activity.supportFragmentManager.fragments.filterIsInstance<PetApplyCatHeroFragment>().first().requireView()

        assertEquals("成为猫猫侠", view.findViewById<TextView>(R.id.tv_title_layout).text.toString())
        assertEquals("梧桐", view.findViewById<TextView>(R.id.tv_area_name).text.toString())
        assertEquals("小区还没猫屋", view.findViewById<TextView>(R.id.tv_community_suffix).text.toString())
        assertEquals("申请一台", view.findViewById<TextView>(R.id.tv_apply_text).text.toString())
        waitUntil { gateway.requests("pet.user.app.getApplyCatHeroDetail").isNotEmpty() }
        // The click waits until the detail is stored on the first loaded block, since the apply
        // link exists only in that detail.
        waitUntil { loaded.first().applyCatHeroDetail != null }

        // The description opens the introduce dialog, and the apply button is taken from the
        // latest dialog.
        view.findViewById<TextView>(R.id.tv_cat_house_desc).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_apply_house).performClick()

        // The started intent is only recorded; its component names the activity that the link
        // resolved to.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ApplyOrderPage::class.java.name, intent.component?.className)
    }
}

package com.pet.virtual

import android.view.View
import android.widget.LinearLayout
import com.cytavel.networking.GatewayRule
import com.cytavel.router.register.RegisterConfig
import com.cytavel.router.register.RouterHost
import com.cytavel.router.register.RouterRegistrar
import com.hello.pet.livefeed.utils.PetNavigator
import com.sankuai.waimai.router.generated.ServiceLoaderInit
import com.cytavel.publicbundle.storage.SharedPrefs
import com.hello.pet.R
import com.pet.virtual.main.PetUserCenterActivity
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

@RunWith(RobolectricTestRunner::class)
class UserCentreTest {

    @get:Rule
    val gateway = GatewayRule()

    private val cards = """{"modules":[{"cardType":"1","cardValue":{}},{"cardType":"2","cardValue":{}}]}"""

    @Before
    fun setUp() {
        startUserCentre("u1")
        gateway.answer("pet.user.center.detail", ok(cards))
    }

    @Test
    fun theOwnUserCentreShowsTheServersCardsAndKeepsThem() {
        val page = Robolectric.buildActivity(PetUserCenterActivity::class.java).setup().get()
        val container = page.findViewById<LinearLayout>(R.id.ll_user_center_cards)
        awaitMain { container.childCount == 2 }

        val asked = gateway.requests("pet.user.center.detail").single()
        assertEquals(1, asked.getInt("userPageType"))
        assertFalse(asked.has("guestUserId"))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.iv_user_center_setting).visibility)
        val cache = SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).getString("userCenterDataCache", "0")
        assertTrue(cache.contains("\"cardType\": \"2\""))
    }

    @Test
    fun anotherUsersCentreOpensByItsRouteAsksForThatUserAndAddsTheRecommendedUsersCard() {
        val app = RuntimeEnvironment.getApplication()
        ServiceLoaderInit.init()
        RouterRegistrar.setupRouter(app, RegisterConfig().apply { host = RouterHost("petapp", "pet") })
        PetNavigator.openMinePage(app, "u2")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PetUserCenterActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(PetUserCenterActivity::class.java, intent).setup().get()
        val container = page.findViewById<LinearLayout>(R.id.ll_user_center_cards)
        awaitMain { container.childCount == 3 }

        val asked = gateway.requests("pet.user.center.detail").first()
        assertEquals(2, asked.getInt("userPageType"))
        assertEquals("u2", asked.getString("guestUserId"))
        assertEquals(View.GONE, page.findViewById<View>(R.id.iv_user_center_setting).visibility)
        assertEquals(View.GONE, container.getChildAt(1).visibility)
    }
}

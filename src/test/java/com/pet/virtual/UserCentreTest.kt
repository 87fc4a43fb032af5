/*
 * Tests PetUserCenterActivity for the user's own centre and, opened through the router, another
 * user's centre. The own page sends pet.user.center.detail once with userPageType 1 and no
 * guestUserId, and shows one card per module. It also shows the settings icon and stores the
 * modules in SharedPrefs under userCenterDataCache. A guest page asks with userPageType 2 and
 * guestUserId, asks once for recommended users, and after that answer sends the detail request
 * once more, ending with the two module cards plus one more.
 */
package com.pet.virtual

import android.view.View
import android.widget.LinearLayout
import com.cytavel.magiccube.findText
import com.cytavel.magiccube.serveStyle
import com.cytavel.magiccube.startCardEngine
import com.cytavel.networking.GatewayRule
import com.hello.pet.support.settle
import com.pet.circle.signIn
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

    /**
     * Two modules with empty values, from which the own page must draw two cards.
     */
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
        // "0" is only the default when nothing is stored. The stored JSON must contain card type
        // 2, written with a space after the colon.
        val cache = SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).getString("userCenterDataCache", "0")
        assertTrue(cache.contains("\"cardType\": \"2\""))
    }

    @Test
    fun anotherUsersCentreOpensByItsRouteAsksOnceAndShowsTheUsersCards() {
        val app = RuntimeEnvironment.getApplication()
        // The guest header uses a dslUrl style, so the card engine is started before the page.
        startCardEngine()
        val header = gateway.server.serveStyle("""{"type":"view","children":[{"type":"text","text":"${'$'}{nickname}"}]}""")
        gateway.answer("pet.user.center.detail", ok("""{"modules":[{"cardType":"1","dslUrl":"$header","cardValue":{"nickname":"橘子"}},{"cardType":"2","cardValue":{}}]}"""))
        gateway.answer("pet.user.guest.recommend.list", ok("""{"records":[{"userId":"u3","nickname":"小黑"}]}"""))
        ServiceLoaderInit.init()
        // Router host petapp/pet is set up so openMinePage resolves to PetUserCenterActivity.
        RouterRegistrar.setupRouter(app, RegisterConfig().apply { host = RouterHost("petapp", "pet") })
        signIn("u1")
        // Signed in as u1 and opening u2's page makes this a guest page.
        PetNavigator.openMinePage(app, "u2")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PetUserCenterActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(PetUserCenterActivity::class.java, intent).setup().get()
        val container = page.findViewById<LinearLayout>(R.id.ll_user_center_cards)
        awaitMain { container.findText("橘子") != null }
        // the recommend answer loads the page once more to draw its card, and no more
        settle(1500)

        assertEquals(1, gateway.requests("pet.user.guest.recommend.list").size)
        val asked = gateway.requests("pet.user.center.detail")
        assertEquals(2, asked.size)
        assertEquals(2, asked.first().getInt("userPageType"))
        assertEquals("u2", asked.first().getString("guestUserId"))
        // The settings icon is hidden on another user's page.
        assertEquals(View.GONE, page.findViewById<View>(R.id.iv_user_center_setting).visibility)
        // Three cards: the two modules plus the one added after the recommend answer.
        assertEquals(3, container.childCount)
    }
}

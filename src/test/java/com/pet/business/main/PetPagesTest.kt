/*
 * Checks the pet routes of the app's router. The homepage, circle and me paths are each expected
 * to open PortalActivity with the bottomTab extra naming their tab. The month-card page handler is
 * expected to show the pay-card dialog over the activity it was called from. The route tests first
 * load services and set up the router with the petapp/pet host. Started intents are read from the
 * application's shadow, because the requests are built on the application context.
 */
package com.pet.business.main

import androidx.fragment.app.FragmentActivity
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.RegisterConfig
import com.cytavel.router.register.RouterHost
import com.cytavel.router.register.RouterRegistrar
import com.hello.pet.support.card.PetPayCardDialog
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.generated.ServiceLoaderInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PetPagesTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun thePetHomePathOpensTheHomeOnThePetTabWithTheRequestsExtras() {
        ServiceLoaderInit.init()
        RouterRegistrar.setupRouter(app, RegisterConfig().apply { host = RouterHost("petapp", "pet") })

        // The "from" extra is put on the request, and the assert below expects it to be copied
        // onto the started intent next to bottomTab.
        HelloRouter.buildPathRequest(app, "/pet/homepage").putExtra("from", "logout").start()

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PortalActivity::class.java.name, intent.component?.className)
        assertEquals("petMain", intent.getStringExtra("bottomTab"))
        assertEquals("logout", intent.getStringExtra("from"))
    }

    @Test
    fun theCircleAndMePathsOpenTheHomeOnTheirTabsWithTheirLinks() {
        ServiceLoaderInit.init()
        RouterRegistrar.setupRouter(app, RegisterConfig().apply { host = RouterHost("petapp", "pet") })

        HelloRouter.buildPathRequest(app, "/pet/circle").start()
        val circle = shadowOf(app).nextStartedActivity
        assertEquals("petCircle", circle.getStringExtra("bottomTab"))
        // The circle intent carries the request's URL as originUrl, which is checked only by its
        // path ending.
        assertTrue(circle.getStringExtra("originUrl")!!.endsWith("/pet/circle"))

        HelloRouter.buildPathRequest(app, "/pet/me").start()
        val me = shadowOf(app).nextStartedActivity
        assertEquals(PortalActivity::class.java.name, me.component?.className)
        assertEquals("petMe", me.getStringExtra("bottomTab"))
    }

    @Test
    fun theMonthCardPageShowsThePayCardDialogOverTheActivity() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // No router setup is needed here: the page handler is called directly with a request built
        // on the activity.
        val request = HelloRouter.buildPathRequest(activity, "/pet/monthCard")

        // The callback does nothing, since the test checks only the dialog that the handler shows.
        PetMonthCardBuyPage().handle(request, object : UriCallback {
            override fun onNext() {}
            override fun onComplete(resultCode: Int) {}
        })
        // The dialog's fragment transaction is flushed by idling the main looper before looking it
        // up by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertTrue(activity.supportFragmentManager.findFragmentByTag("pet_pay") is PetPayCardDialog)
    }
}

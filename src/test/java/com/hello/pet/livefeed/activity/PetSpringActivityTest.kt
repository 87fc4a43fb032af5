/*
 * Opens PetSpringActivity with the spring-activity info answered as viewFlag false plus an action
 * URL, and expects the page to finish by itself without any input. The test then checks that the
 * info was requested exactly once. It also checks that no draw-card request was ever sent.
 */
package com.hello.pet.livefeed.activity

import com.cytavel.networking.GatewayRule
import com.cytavel.router.register.RegisterConfig
import com.cytavel.router.register.RouterHost
import com.cytavel.router.register.RouterRegistrar
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PetSpringActivityTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun aPopupTheServerHidesGoesStraightToItsActionAndCloses() {
        useLiveFeed()
        // The router gets the mainapp/pet host before the page is built.
        RouterRegistrar.setupRouter(RuntimeEnvironment.getApplication(), RegisterConfig().apply { host = RouterHost("mainapp", "pet") })
        gateway.answer(
            "pet.user.getUserSpringActivityInfo",
            ok("""{"viewFlag":false,"activityId":"a1","actionUrl":"https://h5.pet.example/spring"}""")
        )

        val page = Robolectric.buildActivity(PetSpringActivity::class.java).setup().get()

        // Nothing is clicked; finishing has to follow from the info answer alone.
        waitUntil { page.isFinishing }
        assertEquals(1, gateway.requests("pet.user.getUserSpringActivityInfo").size)
        assertEquals(emptyList<Any>(), gateway.requests("pet.user.drawSpringCard"))
    }
}

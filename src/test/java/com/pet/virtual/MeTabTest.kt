/*
 * Opens the portal home as signed-in u1, switches to the me tab and checks that tapping 关注 on its
 * header card starts PetFollowFansActivity. The header is served as a style template whose text
 * and click link take ${nickname} and ${userId} from the card value, so the card must render 草莓
 * before the tap.
 */
package com.pet.virtual

import android.view.ViewGroup
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.utils.AgreementUtils
import com.cytavel.atlas.utils.PortalCleaner
import com.cytavel.magiccube.findText
import com.cytavel.magiccube.serveStyle
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.pet.circle.signIn
import com.pet.virtual.main.PetFollowFansActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home's "me" tab, as a signed-in user opens it. */
@RunWith(RobolectricTestRunner::class)
class MeTabTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Clears the tabs the home page registered, so they do not carry into later tests.
     */
    @After
    fun clearTabs() = PortalCleaner.instance.clear()

    @Test
    fun theMeTabShowsItsCardsAndTheFollowCountOpensTheFollowList() {
        val app = RuntimeEnvironment.getApplication()
        // ${'$'} puts a literal $ in the Kotlin string, leaving ${nickname} and ${userId} for the
        // card engine to fill.
        val header = gateway.server.serveStyle("""{"type":"view","children":[{"type":"text","text":"${'$'}{nickname}"},
            {"type":"text","text":"关注","click":"mainapp://com.hello.pet/pet/fansFocus?index=0&userId=${'$'}{userId}"}]}""")
        gateway.answer("pet.user.center.detail", ok("""{"modules":[{"cardType":"1","dslUrl":"$header","cardValue":{"nickname":"草莓"}}]}"""))
        AgreementUtils.setAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        signIn("u1")
        val home = Robolectric.buildActivity(PortalActivity::class.java).setup().get()

        // The test treats child 5 of the tab bar as the me tab.
        home.findViewById<ViewGroup>(R.id.register_tab_llt).getChildAt(5).performClick()
        awaitMain { home.window.decorView.findText("草莓") != null }
        // Drains every activity started so far, so the one read next is the one started by the
        // tap.
        while (shadowOf(app).nextStartedActivity != null) Unit
        home.window.decorView.findText("关注")!!.performClick()

        val follow = shadowOf(app).nextStartedActivity
        assertEquals(PetFollowFansActivity::class.java.name, follow.component?.className)
    }

}

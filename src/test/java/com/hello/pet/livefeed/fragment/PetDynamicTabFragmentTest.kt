/*
 * Checks that a dynamic tab renders the DSL page served at its URL. The test serves a style with
 * one text child, adds the tab made by newInstance to a FragmentActivity, and waits for the card
 * engine to render that text. setUp starts the card engine before any tab is created.
 */
package com.hello.pet.livefeed.fragment

import androidx.fragment.app.FragmentActivity
import com.cytavel.magiccube.awaitCard
import com.cytavel.magiccube.findText
import com.cytavel.magiccube.serveStyle
import com.cytavel.magiccube.startCardEngine
import com.cytavel.networking.GatewayRule
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PetDynamicTabFragmentTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun setUp() = startCardEngine()

    @Test
    fun showsTheDslPageOfItsUrl() {
        val url = gateway.server.serveStyle("""{"type":"view","children":[{"type":"text","id":"title","text":"Street cats"}]}""")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = PetDynamicTabFragment.newInstance(url)
        // commitNow attaches the tab synchronously, so its view exists before polling starts.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()

        awaitCard { tab.view?.findText("Street cats") != null }

        assertNotNull(tab.requireView().findText("Street cats"))
    }
}

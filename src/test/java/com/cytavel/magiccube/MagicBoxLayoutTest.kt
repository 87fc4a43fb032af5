/*
 * Checks that a box released while its first load is still pending can load again, and that it
 * ends up showing only the second load's data.
 */
package com.cytavel.magiccube

import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.networking.GatewayRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MagicBoxLayoutTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun aReleasedBoxLoadsAgain() {
        startCardEngine()
        val url = gateway.server.serveStyle("""{"type":"view","children":[{"type":"text","text":"${'$'}{title}"}]}""")
        val (_, container) = cardHost()
        val box = MagicBoxLayout(container.context).also { container.addView(it) }

        box.loadWithStyleUrl(url, hashMapOf("title" to "Mimi"))
        // Nothing has run on the looper yet, so the first load is still pending when release is
        // called.
        box.release()
        box.loadWithStyleUrl(url, hashMapOf("title" to "Tom"))
        awaitCard { box.texts().isNotEmpty() }

        assertEquals(listOf("Tom"), box.texts())
    }
}

/*
 * Opens LegoActivity from a deep link and checks the request it sends. The uri's pageKey and other
 * query parameters must reach the composeModules request. The returned header module must be
 * shown, followed by the list footer.
 */
package com.cytavel.library.lego

import android.content.Intent
import android.net.Uri
import com.cytavel.library.lego.LegoTestSupport.texts
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.service.page.LegoActivity
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LegoActivityTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun theLegoPageShowsThePageItsUriNames() {
        LegoTestSupport.platformConfig()
        LegoTestSupport.startCardEngine()
        gateway.answer("platform.lego.composeModules", """{"code":0,"msg":"ok","data":[
            {"moduleKey":"head","moduleType":3,"moduleData":[{"name":"row"}],"extraAttribute":{"title":"Cat mall"}}]}""")
        // pageKey names the page. tab=2 is asserted below to arrive as the string "2" inside the
        // request's params object.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mainapp://com.hello.pet/lego?pageKey=LEGO_MALL&tab=2"))
            .setClassName("com.hello.pet", LegoActivity::class.java.name)

        val activity = Robolectric.buildActivity(LegoActivity::class.java, intent).setup().get()
        val list = activity.findViewById<LegoRecyclerView>(R.id.legoRecyclerView)
        // The modules arrive in the background, so on each poll the list is laid out again until
        // the header title appears.
        LegoTestSupport.waitUntil {
            LegoTestSupport.layout(list)
            list.texts().contains("Cat mall")
        }

        val request = gateway.server.requests.first { it.optString("action") == "platform.lego.composeModules" }
        assertEquals("LEGO_MALL", request.getString("pageKey"))
        assertEquals("2", request.getJSONObject("params").getString("tab"))
        // The footer's load-more text shows that the list ends in a footer.
        assertTrue(list.texts().contains("上拉加载更多"))
    }
}

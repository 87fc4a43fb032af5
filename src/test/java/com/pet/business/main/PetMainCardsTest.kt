/*
 * Renders the pet main fragment with the card engine and checks the texts of the two modules
 * returned by the compose call. The fragment is fetched from the router by its service name and
 * attached to a bare FragmentActivity with commitNow. The card engine, platform config and service
 * loader must be started before the fragment is created.
 */
package com.pet.business.main

import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.library.lego.LegoTestSupport
import com.cytavel.library.lego.LegoTestSupport.texts
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.sankuai.waimai.router.generated.ServiceLoaderInit
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PetMainCardsTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun thePetMainPageShowsTheLiveBannerAndTheFriendRanking() {
        LegoTestSupport.platformConfig()
        LegoTestSupport.startCardEngine()
        ServiceLoaderInit.init()
        // One compose answer holds two modules: a live banner with one house and a subscribe flag,
        // and a ranking with two entries.
        gateway.answer("platform.lego.composeModules", """{"code":0,"msg":"ok","data":[
            {"moduleKey":"pet_home_liveplayer","moduleData":{"hasSubscribe":true,"houses":[{"cathouseId":"h1","cathouseName":"Mimi's house","liveDesc":"live"}]}},
            {"moduleKey":"pet_home_rank","moduleData":{"list":[{"name":"Tom","score":3},{"name":"Kitty","score":9}]}}]}""")

        val fragment = HelloRouter.getServiceByName(BaseFragment::class.java, "pet_fragment_main") as PetMainFragment
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView()

        LegoTestSupport.waitUntil {
            LegoTestSupport.layout(list)
            // The ranking is given as Tom 3 then Kitty 9 and must show as "1. Kitty 9", "2. Tom
            // 3", so it is ordered by score, highest first. The banner text joins house name and
            // live description with two spaces.
            list.texts().containsAll(listOf("订阅猫屋", "Mimi's house  live", "1. Kitty 9", "2. Tom 3"))
        }
        val request = gateway.server.requests.first { it.optString("action") == "platform.lego.composeModules" }
        // The compose request must carry the fragment's own service name as its page key.
        assertEquals("pet_fragment_main", request.getString("pageKey"))
    }
}

/*
 * Checks the home registrar against the shared tab manager. One test finds the registrar through
 * the router's generated service list and checks the indexes and title of the tabs it registers.
 * The other test registers the tabs on an activity, selects the home tab and looks for the home
 * fragment. The manager is a singleton, so @After removes the three tags the tests look at.
 */
package com.hello.pet.livefeed

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.networking.GatewayRule
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.sankuai.waimai.router.generated.ServiceLoaderInit
import org.junit.After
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
class PetHomeTabRegistrarTest {

    @get:Rule
    val gateway = GatewayRule()

    @After
    fun clearTabs() {
        listOf("petMain", "petYanXuan", "petApplyHouse").forEach { TabRegisterManager.getInstance().removeRegisterByTag(it) }
    }

    @Test
    fun theStartRegistersTheHomeSelectedAndTab4BottomTabs() {
        // init fills the router's service list; first throws if that list holds no
        // PetHomeTabRegistrar.
        ServiceLoaderInit.init()
        val registrar = HelloRouter.getServices(IHomePageRegisterTabService::class.java).first { it is PetHomeTabRegistrar }

        registrar.registerTabBasicInfo(RuntimeEnvironment.getApplication())

        val manager = TabRegisterManager.getInstance()
        assertEquals(0, manager.getRegisterByTag("petMain").tabDescriptor.index)
        assertEquals("首页", manager.getRegisterByTag("petMain").tabDescriptor.first!!.title)
        assertEquals(3, manager.getRegisterByTag("petYanXuan").tabDescriptor.index)
        assertEquals(4, manager.getRegisterByTag("petApplyHouse").tabDescriptor.index)
    }

    @Test
    fun selectingTheHomeTabShowsTheHomePage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val registrar = PetHomeTabRegistrar()
        registrar.registerTabBasicInfo(activity)
        // Both registrations run before the select, which reads the petMain entry that
        // registerTabBasicInfo adds.
        registrar.registerPageTab(activity)

        val selected = TabRegisterManager.getInstance().getRegisterByTag("petMain").getSelectStatus(activity, android.R.id.content)
        // Idling runs the pending fragment transaction, so the home can be found by its canonical
        // class name, used as its tag.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("首页", selected.title)
        assertTrue(activity.supportFragmentManager.findFragmentByTag(PetHomeBaseFragment::class.java.canonicalName) is PetHomeBaseFragment)
    }
}

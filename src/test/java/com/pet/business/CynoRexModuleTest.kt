/*
 * Runs module start-up as the app's start tasks do and checks the resulting environment and
 * services. It first undoes state that an earlier start in the same process may have left. Then it
 * loads the config center, initialises the service loader and calls ModuleInitializer with envTag
 * "test". Finally it checks the env name, the preloader's env tag and the two registered services.
 */
package com.pet.business

import android.os.Bundle
import com.cytavel.networking.GatewayRule
import com.cytavel.routerprotocol.ModuleInitializer
import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.env.config.PetEnvManager
import com.hello.pet.support.putConfig
import com.hello.pet.support.servicemanager.ServiceManager2
import com.sankuai.waimai.router.generated.ServiceLoaderInit
import io.rong.imkit.IMManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CynoRexModuleTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun theStartsModuleTaskStartsThePetModuleInTheStartsEnvironment() {
        // What an earlier start in this process left behind.
        PetEnvManager.switchEnvironment("pro")
        // Clearing the application and unregistering both services makes the asserts depend on
        // this run of the initializer, not on leftovers.
        AlertPreloader.getInstance().application = null
        ServiceManager2.unregister("PET_IM_SERVICE")
        ServiceManager2.unregister("PET_FEED_MANAGER_SERVICE")

        // As the start's config-center, router and module tasks do.
        putConfig()
        ServiceLoaderInit.init()
        // The envTag in the bundle is the value that both PetEnvManager and AlertPreloader are
        // expected to pick up.
        ModuleInitializer.initialize(RuntimeEnvironment.getApplication(), Bundle().apply { putString("envTag", "test") })

        assertEquals("test", PetEnvManager.envName)
        assertEquals("test", AlertPreloader.getInstance().envTag)
        assertTrue(ServiceManager2.getService("PET_IM_SERVICE") is IMManager)
        // assertSame requires the registered feed service to be the very LiveFeedPresenter
        // singleton, not just an equal object.
        assertSame(LiveFeedPresenter.getInstance(), ServiceManager2.getService("PET_FEED_MANAGER_SERVICE"))
    }
}

/*
 * Checks ModuleInitializer's start-up order for modules registered under IModule. Three modules
 * are put into the service loader, and initialize is called once with a shared bundle. The
 * companion list records which modules ran and the envTag each one received.
 */
package com.cytavel.routerprotocol

import android.app.Application
import android.os.Bundle
import com.cytavel.routerprotocol.service.IModule
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ModuleInitializerTest {

    companion object {
        /**
         * Kept in the companion because the nested module classes are handed to the loader as
         * classes and hold no reference to the test instance.
         */
        val started = mutableListOf<String>()
    }

    class FeedModule : IModule {
        override fun initialize(application: Application?, args: Bundle?) {
            started += "feed:" + args?.getString("envTag")
        }
    }

    class BrokenModule : IModule {
        override fun initialize(application: Application?, args: Bundle?) {
            throw IllegalStateException("broken")
        }
    }

    class AppModule : IModule {
        override fun initialize(application: Application?, args: Bundle?) {
            started += "app:" + args?.getString("envTag")
        }
    }

    @Test
    fun startsTheAppModuleFirstThenTheRestWithTheBundle() {
        ServiceLoader.put(IModule::class.java, "feed", FeedModule::class.java, false)
        ServiceLoader.put(IModule::class.java, "broken", BrokenModule::class.java, false)
        ServiceLoader.put(IModule::class.java, "APPBusinessServiceImplKey", AppModule::class.java, false)

        // Registration order is feed, broken, then the entry keyed APPBusinessServiceImplKey.
        // Every module gets the same bundle, so both records end in ":test".
        ModuleInitializer.initialize(RuntimeEnvironment.getApplication(), Bundle().apply { putString("envTag", "test") })

        // The app module swaps places with the first; the broken one does not stop the last.
        assertEquals(listOf("app:test", "feed:test"), started)
    }
}

/*
 * Checks that after the generated service loaders are registered and the router is set up with
 * host "petapp"/"pet", the "/app/home" path starts PortalActivity with the bottomTab extra and the
 * flags that bring an existing instance to the top.
 */
package com.sankuai.waimai.router.generated

import android.content.Intent
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.RegisterConfig
import com.cytavel.router.register.RouterHost
import com.cytavel.router.register.RouterRegistrar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServiceLoaderInitTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theHomePathOpensTheHomePageOverThePagesAboveIt() {
        ServiceLoaderInit.init()
        RouterRegistrar.setupRouter(app, RegisterConfig().apply { host = RouterHost("petapp", "pet") })

        HelloRouter.buildPathRequest(app, "/app/home").putExtra("bottomTab", "petMain").start()

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PortalActivity::class.java.name, intent.component?.className)
        assertEquals("petMain", intent.getStringExtra("bottomTab"))
        val flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Masking with both flags checks that both are set, whatever other flags are present; for
        // example, SINGLE_TOP|CLEAR_TOP|NEW_TASK still passes.
        assertEquals(flags, intent.flags and flags)
    }
}

package com.cytavel.userbundle

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.networking.GatewayRule
import com.cytavel.routerprotocol.ModuleInitializer
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.transactorlibrary.modulebridge.kernal.ModulesConfiguration
import com.cytavel.user.service.IUserModuleService
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.environment.UserEnvironmentManager
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserModuleBootstrapTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun theModuleStartRegistersItsActionsAndHandsLoginBroadcastsToTheAccountService() {
        useUserModule()
        // An earlier start in this test run may have set the module up already (its environment and
        // service are kept for the process); this start sets them again.
        UserEnvironmentManager::class.java.getDeclaredField("environment").apply { isAccessible = true }.set(UserEnvironmentManager.getInstance(), null)
        (ModulesConfiguration::class.java.getDeclaredField("services").apply { isAccessible = true }
            .get(ModuleManager.CONFIGURATION) as MutableMap<*, *>).remove(IUserModuleService::class.java)
        val app = RuntimeEnvironment.getApplication()
        // As the user module registry puts it, and the start's module task initialises the modules
        // (in the environment of the app's start, which the first start in the process fixes).
        ServiceLoader.put(IModule::class.java, "com.cytavel.userbundle.UserModule", UserModuleBootstrap::class.java, false)
        ModuleInitializer.initialize(app, Bundle().apply { putString("envTag", "pro") })

        ModuleManager.start(app, "action.user.login", null, Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertEquals("tcp.example", UserEnvironmentManager.getInstance().environment.tcpServer)

        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.cytavel.login.action"))
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.cytavel.logout.action"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("login", "logout"), RecordingAccountService.events.distinct())
    }
}

/*
 * Tests DefaultConfigUpdater against the fake gateway of GatewayRule. updater() wires a Retrofit
 * service aimed at the config URL and a repository over ConfigDatabase into Configuration2.
 * Listeners registered per module on ConfigCenterManager count down a latch when a refresh ends.
 * The tests then check the request sent, the stored config and version, and the module state.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.repository.db.ConfigDatabase
import com.cytavel.configcenterclient.repository.db.DbConfigRepository
import com.cytavel.networking.GatewayRule
import com.cytavel.networking.http.core.Networking
import com.cytavel.networking.http.core.NetworkingProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DefaultConfigUpdaterTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Each call builds the service, the database-backed repository and the configuration, then
     * asks getOrCreate for the updater.
     */
    private fun updater(): DefaultConfigUpdater {
        val url = "https://config.gateway.example/config/modules"
        val retrofit = Networking.createService(object : NetworkingProvider() {
            override fun url() = url
            // onTestFailed is left empty.
            override fun onTestFailed() {}
        })
        val repository = DbConfigRepository(ConfigDatabase.create(RuntimeEnvironment.getApplication()))
        return DefaultConfigUpdater.getOrCreate(
                Configuration2(retrofit, emptyList(), ClientInfo("pet", "android", "1.0.0", "device-1"), configCenterUrl = url),
                repository)
    }

    @Test
    fun refreshFetchesStoresAndReadsBackTheModule() {
        // The canned answer carries dataVersion 3 and one config key for the "live" module.
        gateway.answer("/config/modules", """{"code":0,"msg":"ok","data":{"live":{"dataVersion":3,"sign":"s3","configs":{"young_mode_switch":"on"}}}}""")
        val updater = updater()
        val manager = ConfigCenterManager.getInstance().apply { init(updater) }
        val synced = CountDownLatch(1)
        // The latch is released on success or failure, so waiting ends either way, and the
        // assertions below decide the outcome.
        manager.registerListener("live", object : ModuleConfigListener {
            override fun onUpdateSuccess() = synced.countDown()
            override fun onUpdateFailed() = synced.countDown()
        })

        updater.refresh("live")

        // A timeout is ignored here, and the assertions that follow still fail if nothing was
        // stored.
        synced.await(10, TimeUnit.SECONDS)
        // single() also requires that exactly one request reached the server.
        assertEquals("live", gateway.server.requests.single().getJSONArray("modules").getJSONObject(0).getString("moduleCode"))
        // The "off" fallback means a missing key fails the check instead of passing.
        assertEquals("on", manager.getModuleConfig("live").getString("young_mode_switch", "off"))
        assertEquals(3, updater.repository.getAllModules().single { it.moduleCode == "live" }.dataVersion)
    }

    @Test
    fun aSuccessWithoutDataEndsTheUpdateWithTheModuleUpToDate() {
        // This answer reports success but has no data field.
        gateway.answer("/config/modules", """{"code":0,"msg":"ok"}""")
        val updater = updater()
        val synced = CountDownLatch(1)
        ConfigCenterManager.getInstance().registerListener("home", object : ModuleConfigListener {
            override fun onUpdateSuccess() = synced.countDown()
            // A failure does not release the latch, so await returns false and the assertTrue
            // fails.
            override fun onUpdateFailed() {}
        })

        updater.refresh("home")

        assertTrue(synced.await(10, TimeUnit.SECONDS))
        assertEquals(ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS, updater.getModuleState("home"))
    }
}

/*
 * A Robolectric test of how WkLoaderManager picks a DSL url. A url set with putUrl is used until
 * the config center stores one for the app's version. storeWuKong writes the WuKong module into a
 * config database and hands the updater to ConfigCenterManager. It then clears the updater
 * singleton, so each call starts from a new updater.
 */
package com.cytavel.wkloaderlibrary

import com.cytavel.configcenterclient.ClientInfo
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.Configuration2
import com.cytavel.configcenterclient.DefaultConfigUpdater
import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.repository.ConfigRepository
import com.cytavel.configcenterclient.repository.db.ConfigDatabase
import com.cytavel.configcenterclient.repository.db.DbConfigRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class WkLoaderManagerTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Stores the config center's "WuKong" module, where the app's DSL urls are kept. */
    private fun storeWuKong(vararg items: Pair<String, String>) {
        // getOrCreate would return an existing updater, which is why the singleton is cleared at
        // the end.
        val updater = DefaultConfigUpdater.getOrCreate(
            Configuration2(Retrofit.Builder().baseUrl("https://config.gateway.example/").build(), emptyList(),
                ClientInfo("pet", "android", "1.2.0", "device-1"), configCenterUrl = "https://config.gateway.example/config/modules"),
            DbConfigRepository(ConfigDatabase.create(app)))
        // The configs map each DSL key to a JSON string of versioned urls, and the empty listener
        // ignores the save outcome.
        updater.repository.updateModule(ModuleItem().apply { moduleCode = "WuKong"; configs = mapOf(*items) },
            object : ConfigRepository.UpdateListener {
                override fun onSaveSuccess() {}
                override fun onSaveFailure() {}
            })
        ConfigCenterManager.getInstance().init(updater)
        // Nulling the static instance makes the next getOrCreate build a new updater over the
        // newly stored module, instead of reusing the first one.
        DefaultConfigUpdater::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun givesTheBundledUrlUntilTheConfigStoresOneForTheAppsVersion() {
        // The package's version name matches the 1.2.0 given in ClientInfo.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.2.0"
        storeWuKong()
        WkLoaderManager.putUrl("claw_guide", "https://cards.example/bundled.json")

        assertEquals("https://cards.example/bundled.json", WkLoaderManager.getUrl("claw_guide"))

        // Against app version 1.2.0, the entry at 2.0 is too new, and the test expects 1.1 to be
        // chosen over 1.0.0.
        storeWuKong("claw_guide" to """{"config":[
            {"minVersion":"1.0.0","url":"https://cards.example/v1.json"},
            {"minVersion":"1.1","url":"https://cards.example/v11.json"},
            {"minVersion":"2.0","url":"https://cards.example/v2.json"}]}""")

        assertEquals("https://cards.example/v11.json", WkLoaderManager.getUrl("claw_guide"))
    }
}

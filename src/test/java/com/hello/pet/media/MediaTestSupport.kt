package com.hello.pet.media

import com.cytavel.configcenterclient.ClientInfo
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.Configuration2
import com.cytavel.configcenterclient.DefaultConfigUpdater
import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.repository.ConfigRepository
import com.cytavel.configcenterclient.repository.db.ConfigDatabase
import com.cytavel.configcenterclient.repository.db.DbConfigRepository
import com.hello.pet.media.live.PetLivePlayerConfig
import com.hello.pet.support.cache.KeyValueStore
import com.hello.pet.support.config.AppConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import android.os.Looper
import java.time.Duration

/** The media safe-mode config the media tests start the app's media with. */
const val SAFE_CONFIG = """{"live":{"enable":1,"minOsV":21},"record":{"enable":1,"models":["robolectric"],"hardEncodeNew":0}}"""

/** Stores the "live" module's config items where the app's config center reads them. */
fun putLiveConfig(vararg items: Pair<String, String>) {
    val app = RuntimeEnvironment.getApplication()
    val url = "https://config.gateway.example/config/modules"
    val updater = DefaultConfigUpdater.getOrCreate(
        Configuration2(Retrofit.Builder().baseUrl("https://config.gateway.example/").build(), emptyList(),
            ClientInfo("pet", "android", "1.0.0", "device-1"), configCenterUrl = url),
        DbConfigRepository(ConfigDatabase.create(app)))
    updater.repository.updateModule(ModuleItem().apply { moduleCode = "live"; configs = mapOf(*items) },
        object : ConfigRepository.UpdateListener {
            override fun onSaveSuccess() {}
            override fun onSaveFailure() {}
        })
    ConfigCenterManager.getInstance().init(updater)
    // The updater is one a process; forget it so that the next one made has its own store and server.
    DefaultConfigUpdater::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

/** What the app's start does for media: app context, key-value store, config, media start-up. */
fun startMedia() {
    val app = RuntimeEnvironment.getApplication()
    AppConfig.appContext = app
    KeyValueStore.INSTANCE.init(app)
    putLiveConfig("pet_media_safemode_config" to SAFE_CONFIG, "feed_live_photo" to """{"feedMini":2000,"feedMax":9000}""")
    // Media starts once a process: forget an earlier test's start so that this one reads its own config.
    PetMediaManager::class.java.getDeclaredField("context").apply { isAccessible = true }.set(PetMediaManager.INSTANCE, null)
    PetMediaManager.INSTANCE.init(app)
    // A player's decode error turns HEVC off for the process: forget an earlier test's.
    PetLivePlayerConfig::class.java.getDeclaredField("hevcSupported").apply { isAccessible = true }.set(null, null)
}

/**
 * Runs the main looper, stepMs of its clock at a time, and lets background threads work until
 * done() or ten seconds pass.
 */
fun awaitMain(stepMs: Long = 50, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        Thread.sleep(10)
    }
}

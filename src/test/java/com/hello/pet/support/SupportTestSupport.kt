package com.hello.pet.support

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.cytavel.configcenterclient.ClientInfo
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.Configuration2
import com.cytavel.configcenterclient.DefaultConfigUpdater
import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.repository.ConfigRepository
import com.cytavel.configcenterclient.repository.db.ConfigDatabase
import com.cytavel.configcenterclient.repository.db.DbConfigRepository
import com.hello.pet.support.cache.KeyValueStore
import com.hello.pet.support.config.AppConfig
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import java.time.Duration

/** Stores config modules (module code to its items) where the app's config center reads them. */
fun putConfig(vararg modules: Pair<String, Map<String, String>>) {
    val app = RuntimeEnvironment.getApplication()
    val updater = DefaultConfigUpdater.getOrCreate(
        Configuration2(Retrofit.Builder().baseUrl("https://config.gateway.example/").build(), emptyList(),
            ClientInfo("pet", "android", "1.0.0", "device-1"), configCenterUrl = "https://config.gateway.example/config/modules"),
        DbConfigRepository(ConfigDatabase.create(app)))
    modules.forEach { (code, items) ->
        updater.repository.updateModule(ModuleItem().apply { moduleCode = code; configs = items },
            object : ConfigRepository.UpdateListener {
                override fun onSaveSuccess() {}
                override fun onSaveFailure() {}
            })
    }
    ConfigCenterManager.getInstance().init(updater)
    // The updater is one a process; forget it so that the next one made has its own store.
    DefaultConfigUpdater::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

/** The app context and key-value store, as the support part's start-up sets them. */
fun startSupport() {
    val app = RuntimeEnvironment.getApplication()
    AppConfig.appContext = app
    KeyValueStore.INSTANCE.init(app)
}

/** A started page in the foreground, with the window focus. */
fun page(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().windowFocusChanged(true).get()

/** Runs the main looper, stepMs of its clock at a time, until done() or ten seconds pass. */
fun awaitMain(stepMs: Long = 50, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        Thread.sleep(10)
    }
}

/** Lets the main looper and background threads work for about [ms] of real time. */
fun settle(ms: Long = 2000) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}

/**
 * Empties the app's dialog queue, which lives for the process: what earlier tests queued or left
 * showing is forgotten.
 */
fun resetDialogQueue() {
    val manager = com.hello.pet.support.dialogManager.PetDialogManager
    listOf("currentItem", "suspendedItem").forEach {
        manager.javaClass.getDeclaredField(it).apply { isAccessible = true }.set(manager, null)
    }
    listOf("poolItems", "noShowPool", "coveredItems").forEach {
        (manager.javaClass.getDeclaredField(it).apply { isAccessible = true }.get(manager) as MutableList<*>).clear()
    }
}

/** Runs what the main looper holds now. */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

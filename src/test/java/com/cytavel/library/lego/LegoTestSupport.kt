package com.cytavel.library.lego

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.atlas.application.task.DatabaseTask
import com.cytavel.atlas.application.task.TangramInitTask
import com.cytavel.configcenterclient.ClientInfo
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.Configuration2
import com.cytavel.configcenterclient.DefaultConfigUpdater
import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.repository.ConfigRepository
import com.cytavel.configcenterclient.repository.db.ConfigDatabase
import com.cytavel.configcenterclient.repository.db.DbConfigRepository
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import java.time.Duration

/** What the lego tests share: the "Platform" config, a page, the main looper and views by text. */
object LegoTestSupport {

    /** Stores the "Platform" module's items where the lego switches read them. */
    fun platformConfig(vararg items: Pair<String, String>) {
        val app = RuntimeEnvironment.getApplication()
        val updater = DefaultConfigUpdater.getOrCreate(
            Configuration2(Retrofit.Builder().baseUrl("https://config.gateway.example/").build(), emptyList(),
                ClientInfo("pet", "android", "1.0.0", "device-1"), configCenterUrl = "https://config.gateway.example/config/modules"),
            DbConfigRepository(ConfigDatabase.create(app)))
        updater.repository.updateModule(ModuleItem().apply { moduleCode = "Platform"; configs = mapOf(*items) },
            object : ConfigRepository.UpdateListener {
                override fun onSaveSuccess() {}
                override fun onSaveFailure() {}
            })
        ConfigCenterManager.getInstance().init(updater)
        DefaultConfigUpdater::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Opens the database and sets the card engines up as the app's start does. */
    fun startCardEngine() {
        val app = RuntimeEnvironment.getApplication()
        DatabaseTask("pro").apply { setContext(app) }.run()
        TangramInitTask(true, "pro").apply { setContext(app) }.run()
    }

    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until check holds, for work that waits on the back end. */
    fun waitUntil(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            idle(20)
            Thread.sleep(20)
        }
    }

    /** Lays the view out at a phone's size. */
    fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}

package com.hello.pet.livefeed

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.json.JSONObject
import com.cytavel.dbbundle.DbInitializer
import com.hello.pet.media.putLiveConfig
import com.hello.pet.support.cache.KeyValueStore
import com.hello.pet.support.config.AppConfig
import com.cytavel.networking.GatewayRule
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's storage and caches as its start sets them up (the live feed reads the signed-in user from them). */
fun useLiveFeed() {
    val app = RuntimeEnvironment.getApplication()
    DbInitializer.init(app)
    KeyValueStore.INSTANCE.init(app)
    AppConfig.appContext = app
    putLiveConfig()
}

/** Runs the main looper until [check] holds, for work that waits on the back end. */
fun waitUntil(check: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!check()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The requests the gateway got for [action]. */
fun GatewayRule.requests(action: String): List<JSONObject> = server.requests.filter { it.optString("action") == action }

/** An answer of the gateway carrying [data] (JSON). */
fun ok(data: String) = """{"code":0,"msg":"ok","data":$data}"""

private val openPages = mutableListOf<ActivityController<FragmentActivity>>()

/** A blank page for a test's fragments; [closePages] destroys it, so that its blocks stop listening to the app's tabs. */
fun openPage(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { openPages += it }.get()

fun closePages() {
    openPages.forEach { it.pause().stop().destroy() }
    openPages.clear()
}

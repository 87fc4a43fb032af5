package com.cytavel.magiccube

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.atlas.application.task.TangramInitTask
import com.hello.pet.backend.GatewayServer
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

private val styleCount = AtomicInteger()

/** The card engine as the app's start sets it up. */
fun startCardEngine() {
    TangramInitTask(false, "pro").apply { setContext(RuntimeEnvironment.getApplication()) }.run()
}

/** An activity showing an empty container for a card. */
fun cardHost(): Pair<Activity, FrameLayout> {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val container = FrameLayout(activity)
    activity.setContentView(container)
    return activity to container
}

/**
 * Serves a style (its layout, and its script when given) from the back end under a new url and
 * gives the url.
 */
fun GatewayServer.serveStyle(layout: String, script: String? = null): String {
    val style = JSONObject().put("layout", JSONObject(layout))
    if (script != null) style.put("script", script).put("enableJSLifecycle", true)
    val path = "/styles/card${styleCount.incrementAndGet()}.json"
    serve(path, style.toString().toByteArray())
    return "https://cards.gateway.example$path"
}

/**
 * Runs the main looper, 50 ms of its clock at a time, and lets background threads work until
 * done() or ten seconds pass.
 */
fun awaitCard(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** The texts of the text views under the view, in order. */
fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The first view under this one showing the text. */
fun View.findText(text: String): View? = when {
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).findText(text) }.firstOrNull()
    else -> null
}

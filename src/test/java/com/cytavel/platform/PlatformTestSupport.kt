package com.cytavel.platform

import android.os.Looper
import com.cytavel.router.register.RegisterConfig
import com.cytavel.router.register.RouterHost
import com.cytavel.router.register.RouterRegistrar
import com.sankuai.waimai.router.generated.ServiceLoaderInit
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The router as the app's start sets it up: the registries' services and route tables. */
fun useRouter() {
    ServiceLoaderInit.init()
    RouterRegistrar.setupRouter(RuntimeEnvironment.getApplication(), RegisterConfig().apply { host = RouterHost("petapp", "pet") })
}

/**
 * Runs the main looper until [done] holds (answers come from other threads), moving its clock on 50 ms
 * at a time unless [keepClock]; fails after [limitMs] of real time.
 */
fun awaitMain(keepClock: Boolean = false, limitMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + limitMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        if (keepClock) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

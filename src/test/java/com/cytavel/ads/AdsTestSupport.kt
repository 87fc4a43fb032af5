package com.cytavel.ads

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.ads.library_ads_base.interfaces.ISDKModule
import com.cytavel.ads.library_ads_csj.CSJModule
import com.cytavel.ads.library_ads_gdt.GDTModule
import com.cytavel.router.HelloRouter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the ads tests share: the user's privacy consent, the registered networks, a page, the main looper and views by text. */
object AdsTestSupport {

    fun consent(agreed: Boolean) {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
            .edit().putBoolean("sp_is_user_agree_privacy", agreed).commit()
    }

    /** Registers both networks as the router registries do and starts the ads SDK with their app ids. */
    fun startAds() {
        HelloRouter.registerService(ISDKModule::class.java, "Pangolin", CSJModule::class.java, true)
        HelloRouter.registerService(ISDKModule::class.java, "TencentGDT", GDTModule::class.java, true)
        HBMobileAds.init(RuntimeEnvironment.getApplication(), mapOf("Pangolin" to "csj-app", "TencentGDT" to "gdt-app"), false)
        idle()
    }

    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until check holds, for work that waits on the back end. */
    fun waitUntil(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            idle()
            Thread.sleep(20)
        }
    }

    fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }
}

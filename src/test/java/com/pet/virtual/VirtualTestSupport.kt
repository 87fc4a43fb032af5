package com.pet.virtual

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.cytavel.dbbundle.DbInitializer
import com.cytavel.networking.GatewayRule
import com.cytavel.publicbundle.storage.SharedPrefs
import com.hello.pet.support.cache.KeyValueStore
import com.pet.virtual.main.service.UserCenterInit
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** The user centre as the pet module's start sets it up, for the signed-in user [userId]. */
fun startUserCentre(userId: String = "u1") {
    val app = RuntimeEnvironment.getApplication()
    DbInitializer.init(app)
    KeyValueStore.INSTANCE.init(app)
    SharedPrefs.getInstance(app, "sp_miaowa_shareinfo").putString("key_miaowa_id", userId)
    UserCenterInit.init(app)
    online(true)
}

/** Whether the device has a network that reaches the internet. */
fun online(on: Boolean) {
    val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    if (on) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
}

/** Runs the main looper until [done] holds; answers come back from background threads. */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** The requests the gateway got for [action]. */
fun GatewayRule.requests(action: String): List<JSONObject> = server.requests.filter { it.getString("action") == action }

/** The gateway's answer with [data]. */
fun ok(data: String = "{}") = """{"code":0,"msg":"ok","data":$data}"""

/** The views under [root] showing [text]. */
fun android.view.View.withText(text: String): List<android.widget.TextView> {
    val found = ArrayList<android.widget.TextView>()
    fun walk(v: android.view.View) {
        if (v is android.widget.TextView && v.text?.toString() == text) found += v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(this)
    return found
}

/*
 * Robolectric tests call the pet bridge's doAction the way a mini-program would and check the JSON
 * answer it returns. The call helper builds the request and passes a callback that stores the
 * answer. It then pumps the main looper for up to five seconds, because the answer may arrive
 * later.
 */
package com.cynorex.bifrost.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.hello.pet.support.putConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MPassPetServiceTest {

    /**
     * Built on first use and reused by every call within one test.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /** Calls [method] of the "pet" bridge as a mini-program would; its answer, once it comes. */
    private fun call(method: String, vararg params: Pair<String, Any>): JSONObject? {
        var answer: JSONObject? = null
        // The method name and each extra pair sit at the top level of the request, for example
        // method hasAndroidPermission beside permission android.permission.CAMERA.
        val call = JSONObject().apply { put("method", method); params.forEach { put(it.first, it.second) } }
        MPassPetService().doAction(activity, "app-1", call, { answer = it }, object : IBifrostTinyAppDelegate {})
        val deadline = System.currentTimeMillis() + 5_000
        // Stops as soon as the callback fires or the deadline passes. A null return then makes the
        // tests' !! throw.
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return answer
    }

    @Test
    fun aPermissionQueryAnswersFromTheGrantState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA")
        assertEquals(true, call("hasAndroidPermission", "permission" to "android.permission.CAMERA")!!.getBoolean("success"))
    }

    @Test
    fun theVersionConfigAnswersWhetherTheAppIsListed() {
        // An empty platform config, under which the version answer must report the app as listed.
        putConfig("platform" to emptyMap())
        val answer = call("mPaasAppVersionConfig")!!
        assertEquals(true, answer.getBoolean("success"))
        assertEquals(true, answer.getBoolean("isListing"))
    }

    @Test
    fun aSignInTellsTheHomePage() {
        val types = mutableListOf<Int>()
        // Records the type extra of each local broadcast on pet_home_fragment, with -1 for a
        // broadcast that has no type extra.
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                types += intent.getIntExtra("type", -1)
            }
        }, IntentFilter("pet_home_fragment"))
        call("mPaasSignInSuccess")
        // A sign-in must send exactly one broadcast, of type 1.
        assertEquals(listOf(1), types)
    }

    @Test
    fun anUnknownMethodIsRefused() {
        // A method name the bridge does not know must still get an answer, with success set to
        // false.
        assertEquals(false, call("noSuchMethod")!!.getBoolean("success"))
    }
}

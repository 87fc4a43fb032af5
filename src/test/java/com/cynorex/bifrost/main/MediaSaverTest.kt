/*
 * Checks that saving an image from a URL downloads it through the test gateway and writes it into
 * the shared image collection. The saver reports through a callback, so the test pumps the main
 * looper for up to ten seconds until the answer arrives.
 */
package com.cynorex.bifrost.main

import android.app.Activity
import android.os.Looper
import android.provider.MediaStore
import com.alibaba.fastjson.JSONObject
import com.cytavel.networking.GatewayRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaSaverTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun aDownloadedPictureIsSavedToTheGallery() {
        val app = RuntimeEnvironment.getApplication()
        // Both storage permissions are granted first, so the result does not depend on a
        // permission prompt.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
        // A 256-byte body served at the path the requested URL ends with.
        gateway.server.serve("/media/cat.jpg", ByteArray(256) { it.toByte() })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var answer: JSONObject? = null

        MediaSaver { answer = it }.saveImage(activity, JSONObject().apply { put("url", "https://a.gateway.example/media/cat.jpg") })

        val deadline = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(true, answer!!.getBoolean("success"))
        // Robolectric's content resolver records each insert. At least one insert must target the
        // external images collection, and the recorded list serves as the failure message.
        val saved = shadowOf(app.contentResolver).insertStatements.map { it.uri.toString() }
        assertTrue(saved.toString(), saved.any { it.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) })
    }
}

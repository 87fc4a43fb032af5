package com.cytavel.logger.helper

import android.Manifest
import android.content.Context
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {

    @Test
    fun givesTheAndroidIdOnlyAfterPrivacyConsent() {
        val app = RuntimeEnvironment.getApplication()
        // DeviceInfo reads the id through Settings.System, which on a device hands this key on to
        // Settings.Secure; Robolectric's does not, so the id is put where the code reads it.
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        DeviceInfo.setContext(app)

        assertNull(DeviceInfo.getAndroidId())

        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
            .putBoolean("sp_is_user_agree_privacy", true).commit()
        assertEquals("a1b2c3d4", DeviceInfo.getAndroidId())
        assertEquals(app.applicationInfo.processName + ".android", DeviceInfo.processName)
    }
}

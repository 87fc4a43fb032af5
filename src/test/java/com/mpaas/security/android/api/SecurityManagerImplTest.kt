/*
 * Writes two metadata entries into the app's package info through the Robolectric package manager
 * shadow. It checks that each static getter of SecurityManagerImpl returns its own key's value and
 * not the other one's.
 */
package com.mpaas.security.android.api

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SecurityManagerImplTest {

    @Test
    fun keepsTheTwoAuthCodesApart() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = Bundle().apply {
            putString("security_guard_auth_code", "guard")
            putString("ant_guard_auth_code", "ant")
        }
        assertEquals("guard", SecurityManagerImpl.getSecurityGuardAuthCode())
        assertEquals("ant", SecurityManagerImpl.getAntGuardAuthCode())
    }
}

/*
 * Writes through SharedPrefs wrappers and reads back through fresh ones, which shows that values
 * live in the preference files, not in a wrapper. getInstance with only a context and getDefault
 * reach the same file, while a name selects a separate one. clear empties only the file of the
 * wrapper it is called on.
 */
package com.cytavel.publicbundle.storage

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedPrefsTest {

    @Test
    fun valuesOutliveTheWrapperAndClearDropsThem() {
        val context = RuntimeEnvironment.getApplication()
        // The put calls chain, each returning the wrapper.
        SharedPrefs.getInstance(context).putString("sp_app_ssid", "abc").putBoolean("guide_shown", true)
        SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "42")

        val prefs = SharedPrefs.getDefault(context)
        assertEquals("abc", prefs.readString("sp_app_ssid"))
        assertTrue(prefs.getBoolean("guide_shown"))
        // The key was written to the named file, so the default file has no value for it.
        assertNull("another name is another file", prefs.getString("key_miaowa_id"))

        prefs.clear()
        assertFalse(SharedPrefs.getInstance(context).contains("sp_app_ssid"))
        // The named file keeps its value after the default one is cleared.
        assertEquals("42", SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").getString("key_miaowa_id"))
    }
}

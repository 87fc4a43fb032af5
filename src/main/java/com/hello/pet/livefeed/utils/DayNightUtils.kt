package com.hello.pet.livefeed.utils

import android.content.res.Configuration
import android.content.res.Resources

/**
 * Whether the device shows its day or its night look.
 */
object DayNightUtils {
    /** True unless the system's night mode is on. */
    fun isDayMode(): Boolean =
        Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES
}

package com.hello.pet.media.tool

import android.os.Build

/**
 * Facts about the device and media files.
 */
object PetMediaTool {
    /** The device's preferred ABI, "" when it reports none. */
    @JvmStatic
    fun getDeviceAbi(): String = Build.SUPPORTED_ABIS.firstOrNull() ?: ""
}

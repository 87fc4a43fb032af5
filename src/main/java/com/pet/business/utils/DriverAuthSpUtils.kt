package com.pet.business.utils

import android.content.Context
import com.cytavel.publicbundle.storage.SharedPrefs

/**
 * The store of the values web pages keep on the device.
 */
object DriverAuthSpUtils {
    private const val SP_NAME = "sp_driver_auth"

    fun authSpHandle(context: Context): SharedPrefs = SharedPrefs.getInstance(context, SP_NAME)
}

/*
 * Reads the stored user id from a named shared preferences file, returning an empty string when
 * the context or the value is missing.
 */
package com.hello.pet.reward.storage

import android.content.Context
import com.cytavel.publicbundle.storage.SharedPrefs

class MiaowaPrefs {
    companion object {
        private val prefsName = "sp_miaowa_shareinfo"

        private const val keyMiaowaId = "key_miaowa_id"

        fun getMiaowaId(context: Context?): String {
            context ?: return ""
            return SharedPrefs.getInstance(context, prefsName).getString(keyMiaowaId) ?: ""
        }
    }
}

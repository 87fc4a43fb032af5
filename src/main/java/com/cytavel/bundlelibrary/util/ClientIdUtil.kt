/*
 * Gives the install a lasting id: the first call makes a random UUID and stores it in private
 * preferences, and later calls read it back.
 */
package com.cytavel.bundlelibrary.util

import android.content.Context
import java.util.UUID

object ClientIdUtil {

    private const val SP_NAME = "sp_client_id"
    private const val KEY_CLIENT_ID = "client_id"

    /**
     * The id of this install: made once and kept in preferences.
     */
    @JvmStatic
    @Synchronized
    fun getClientId(context: Context): String {
        val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        // Stripping the four dashes leaves 32 hex characters.
        return sp.getString(KEY_CLIENT_ID, null) ?: UUID.randomUUID().toString().replace("-", "").also {
            sp.edit().putString(KEY_CLIENT_ID, it).apply()
        }
    }
}

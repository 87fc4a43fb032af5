/*
 * Reads query parameters from an intent's data URI; when the intent has no URI, the string read
 * gives null and the boolean read gives defaultValue.
 */
package com.cytavel.router.future

import android.content.Intent

object UriQueries {

    @JvmStatic
    fun getQueryParameter(intent: Intent, key: String): String? {
        return intent.data?.getQueryParameter(key)
    }

    @JvmStatic
    fun getBooleanQueryParameter(
        intent: Intent,
        key: String,
        defaultValue: Boolean = false
    ): Boolean {
        return intent.data?.getBooleanQueryParameter(key, defaultValue) ?: defaultValue
    }
}

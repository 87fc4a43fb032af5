package com.cytavel.allpay.sign

import android.content.Context

/**
 * Keeps the last sign string handed to the app.
 */
object SignStringStore {

    private const val PREFS = "allpay_sign"
    private const val KEY_SIGN_STR = "sign_str"

    @JvmStatic
    fun saveSignStr(context: Context, signStr: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SIGN_STR, signStr).apply()
    }
}

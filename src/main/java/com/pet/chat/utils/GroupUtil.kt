/*
 * Helpers that read a stored user id from shared preferences and test the first character of a
 * string.
 */
package com.pet.chat.utils

import android.content.Context
import com.cytavel.publicbundle.storage.SharedPrefs

object GroupUtil {

    fun userId(context: Context): String? {
        return SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").getString("key_miaowa_id")
    }

    fun isFirstCharEmoji(text: String?): Boolean {
        if (text.isNullOrEmpty()) {
            return false
        }
        // codePointAt joins a surrogate pair, so the range check below compares one whole code
        // point.
        val firstCodePoint = Character.codePointAt(text, 0)
        if (firstCodePoint in 0x1F600..0x1F64F) {
            return true
        }
        return false
    }
}

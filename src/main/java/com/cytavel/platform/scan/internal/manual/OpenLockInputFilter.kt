/*
 * Removes every non-digit from text typed or pasted into a field.
 */
package com.cytavel.platform.scan.internal.manual

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets only digits into the bike-number field.
 */
class OpenLockInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val digits = source.subSequence(start, end).filter { it in '0'..'9' }
        // Null keeps the input as typed; otherwise only its digits replace it, so "1a2" becomes
        // "12".
        return if (digits.length == end - start) null else digits
    }
}

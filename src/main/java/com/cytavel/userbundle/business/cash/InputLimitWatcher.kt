/*
 * Cuts the watched field back to maxLength characters after each edit.
 */
package com.cytavel.userbundle.business.cash

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps the text of an input within maxLength characters.
 */
open class InputLimitWatcher(private val editText: EditText, private val maxLength: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        // With maxLength 6, pasting 12345678 leaves 123456 with the cursor after it; setText runs
        // this watcher again, which then finds length 6 and stops.
        if (s.length > maxLength) {
            editText.setText(s.subSequence(0, maxLength))
            editText.setSelection(maxLength)
        }
    }
}

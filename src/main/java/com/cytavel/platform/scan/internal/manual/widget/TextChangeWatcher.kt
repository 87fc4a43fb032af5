package com.cytavel.platform.scan.internal.manual.widget

import android.text.Editable
import android.text.TextWatcher

/**
 * Tells when the text reaches [finishLength] characters ([onTextFinish]) and when it changes short
 * of that ([onTextChange]).
 */
abstract class TextChangeWatcher(private val finishLength: Int) : TextWatcher {

    abstract fun onTextFinish(s: Editable)

    abstract fun onTextChange()

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        if (s.length >= finishLength) onTextFinish(s) else onTextChange()
    }
}

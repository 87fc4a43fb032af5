/*
 * Wraps one plain-text EditText that fills the layout's width. Its length filter and its watcher
 * share codeLength, so the filter stops input at that length and the watcher hands the full text
 * to OnInputFinishedListener as soon as it is reached.
 */
package com.cytavel.userbundle.business.login.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter

/**
 * A code input of a fixed length (6 unless android:maxLength says otherwise); the whole code is
 * handed on once it is typed.
 */
class InputEditTextGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var listener: IInputEditTextGroupPresenter.OnInputFinishedListener? = null
    /**
     * Reads maxLength from the android namespace of the XML attributes. Without that attribute, or
     * when the view is built in code with no attrs, the length is 6. With android:maxLength="4",
     * both the filter and the finish check use 4.
     */
    private val codeLength = attrs?.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 6) ?: 6
    private val editText = EditText(context)

    init {
        editText.inputType = InputType.TYPE_CLASS_TEXT
        editText.filters = arrayOf(InputFilter.LengthFilter(codeLength))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Any edit that leaves the text at exactly codeLength reports it, so re-typing the
                // last character of a full code reports again.
                if (s != null && s.length == codeLength) {
                    listener?.onInputFinished(s.toString())
                }
            }
        })
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnInputFinishedListener(listener: IInputEditTextGroupPresenter.OnInputFinishedListener?) {
        this.listener = listener
    }

    /** Focuses the input and brings the keyboard up. */
    fun active() {
        editText.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(editText, 0)
    }

    fun clearInputString() {
        // Clearing runs the watcher with empty text, which reports nothing for any positive
        // length, so the next full entry reports afresh.
        editText.setText("")
    }
}

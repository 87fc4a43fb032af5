package com.cytavel.userbundle.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

/**
 * A mobile number input shown as "138 0000 1234"; [splitText] is the number without the spaces.
 */
class SplitNumberEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    interface OnSplitEditKeyListener {
        fun onSplitEditKey(view: View?, keyCode: Int, event: KeyEvent?)
    }

    private var formatting = false

    /** The digits typed, without the spaces. */
    val splitText: String
        get() = text?.toString()?.replace(" ", "").orEmpty()

    init {
        inputType = InputType.TYPE_CLASS_PHONE
        filters = arrayOf(InputFilter.LengthFilter(13))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (formatting || s == null) return
                val digits = s.toString().replace(" ", "")
                val formatted = StringBuilder()
                digits.forEachIndexed { index, c ->
                    if (index == 3 || index == 7) formatted.append(' ')
                    formatted.append(c)
                }
                if (formatted.toString() != s.toString()) {
                    formatting = true
                    setText(formatted)
                    setSelection(formatted.length)
                    formatting = false
                }
            }
        })
    }

    fun setOnSplitEditKeyListener(listener: OnSplitEditKeyListener) {
        setOnKeyListener { v, keyCode, event ->
            listener.onSplitEditKey(v, keyCode, event)
            false
        }
    }
}

package com.pet.virtual.main.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.hello.pet.R

/**
 * The search box: its text field and the search icon before it.
 */
class SearchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val searchEdit: EditText

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.drawable.pet_search_box_bg)
        LayoutInflater.from(context).inflate(R.layout.pet_search_layout_view, this)
        searchEdit = findViewById(R.id.et_search_input)
    }

    /**
     * [onTextChanged] gets the text after each change; [onSearch] runs on a tap of the search icon.
     */
    fun setOnTextSearchListener(onTextChanged: (String) -> Unit, onSearch: () -> Unit) {
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onTextChanged(s?.toString() ?: "")
            }
        })
        findViewById<ImageView>(R.id.iv_search_icon).setOnClickListener { onSearch() }
    }

    /** Focuses the field and opens the keyboard. */
    fun showSoftInput() {
        searchEdit.isCursorVisible = true
        searchEdit.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Hides the field's cursor until it is tapped again. */
    fun hideSearchCursor() {
        searchEdit.isCursorVisible = false
        searchEdit.setOnClickListener { searchEdit.isCursorVisible = true }
    }
}

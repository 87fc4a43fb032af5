/*
 * Builds a dialog whose content is one text field inside a vertical container with 15dp padding on
 * every side. The nested Builder writes each setting into the TextInputParams object that
 * createParams supplies, and build() hands that same object to a new provider. Later,
 * createContentView reads it through editParams to set up the EditText's text, hint, input type,
 * lines, listeners and filters. Each text change reaches both the onTextChanged lambda and every
 * added TextWatcher, and the length filter always comes before any custom filters.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.TextWatcher
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.hello.pet.R

open class AlertDialogProvider9 :
    BaseTopicAndButtonAlertDialogProvider() {
    override fun createContentView(context: Context): View? {
        val contentContainer = LinearLayout(context)
        contentContainer.orientation = LinearLayout.VERTICAL
        contentContainer.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
        )

        val editText = EditText(context).apply {
            initTag(this, "tag_content_edit_text_view")
            setText(editParams.text)
            setHint(editParams.hint)
            // The input type is only overridden when one was set; otherwise the EditText keeps its
            // default.
            editParams.inputType?.let {
                inputType = it
            }
            // This listener forwards the whole current text to editParams.onTextChanged on every
            // change; the before and after callbacks do nothing.
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    editParams.onTextChanged?.invoke(s)
                }
            })

            // Custom watchers are registered after the forwarding listener, one for each entry in
            // the list, duplicates included.
            for (watcher in editParams.watchers) {
                addTextChangedListener(watcher)
            }
            // LengthMax Filter
            if (editParams.filters == null) {
                // The one-element array is also stored back into editParams, so the params object
                // is no longer null-filtered after the first render.
                editParams.filters = arrayOf(LengthFilter(editParams.maxLength))
                filters = editParams.filters
            } else {
                val customFilters = editParams.filters!!
                // The array is one slot larger than the custom filters; with maxLength 10 and
                // custom filters [a, b], the result is [LengthFilter(10), a, b].
                val filters = arrayOfNulls<InputFilter>(customFilters.size + 1)
                filters[0] = LengthFilter(editParams.maxLength)
                // The length filter goes first, followed by all custom filters
                editParams.filters!!.copyInto(filters, 1)
                setFilters(filters)
            }
            // The default lineCount of 1 gives single-line mode; setLines is applied whatever the
            // count.
            if (editParams.lineCount == 1) {
                setSingleLine(true)
            }
            setLines(editParams.lineCount)
            setBackgroundResource(R.drawable.hmui_dialog_editext_bg)
            // The dimension is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled a
            // second time.
            setTextSize(
                COMPLEX_UNIT_PX,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
                    .toFloat()
            )
            setGravity(Gravity.CENTER_VERTICAL)
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
            )
            // Matches the fixed 41dp height the container gives this child below.
            maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        }

        // The field's height is fixed at 41dp whatever lineCount is set.
        contentContainer.addView(
            editText,
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        )
        return contentContainer
    }

    /**
     * Throws ClassCastException if alertParams is not a TextInputParams; a provider made by
     * Builder.build() gets one from createParams.
     */
    private val editParams: TextInputParams
        get() = alertParams as TextInputParams


    open class Builder(context: Context) :
        BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            // Passes 0 to setContentPadding; the content container adds its own 15dp padding.
            setContentPadding(0)
        }

        override fun createParams(): BaseTopicAndButtonAlertDialogProvider.BaseDialogParams {
            // Every setter below casts alertParams to this type.
            return TextInputParams()
        }

        fun setText(charSequence: Editable): Builder {
            val params = alertParams as TextInputParams
            params.text = charSequence
            return this
        }

        fun setHint(charSequence: CharSequence): Builder {
            val params = alertParams as TextInputParams
            params.hint = charSequence
            return this
        }

        fun setInputType(inputType: Int): Builder {
            val params = alertParams as TextInputParams
            params.inputType = inputType
            return this
        }

        fun setLineCount(lineCount: Int): Builder {
            val params = alertParams as TextInputParams
            params.lineCount = lineCount
            return this
        }

        fun setMaxLength(maxLength: Int): Builder {
            val params = alertParams as TextInputParams
            params.maxLength = maxLength
            return this
        }

        /**
         * Replaces any earlier array; the length filter is still added in front when the view is
         * created.
         */
        fun setFilters(inputFilter: Array<InputFilter>): Builder {
            val params = alertParams as TextInputParams
            params.filters = inputFilter
            return this
        }


        fun setOnTextChanged(function: ((CharSequence) -> Unit)?): Builder {
            val params = alertParams as TextInputParams
            params.onTextChanged = function
            return this
        }

        fun addTextWatcher(textWatcher: TextWatcher): Builder {
            val params = alertParams as TextInputParams
            // Watchers pile up in order; the same watcher added twice is registered twice.
            params.watchers.add(textWatcher)
            return this
        }

        override fun build(): AlertDialog2 {
            return AlertDialog2(getContext(), AlertDialogProvider9().apply {
                // The provider gets a reference to the builder's params object, not a copy, so
                // later setter calls on this builder change what the provider reads.
                alertParams = this@Builder.alertParams
            })
        }

    }

    /**
     * Defaults: no text, hint or input type, one line, a maximum of 10 characters and no custom
     * filters or callbacks.
     */
    class TextInputParams : BaseTopicAndButtonAlertDialogProvider.BaseDialogParams() {
        var text: Editable? = null
        var hint: CharSequence? = null
        var inputType: Int? = null
        var watchers: ArrayList<TextWatcher> = ArrayList()
        var lineCount: Int = 1
        var filters: Array<InputFilter>? = null
        var maxLength: Int = 10
        var onTextChanged: ((CharSequence) -> Unit)? = null
    }
}

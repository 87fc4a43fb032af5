/*
 * Builds a dialog with a line of explanatory text above a single text field. The Builder setters
 * record everything in InputAlertParams, and build() hands that params object to a new provider.
 * createContentView reads it back through inputParams and creates a centred TextView followed by
 * an EditText. Edits are reported in two ways: a built-in watcher forwards each new text to
 * textChangedListener, and any watchers added with addTextWatcher are attached after it. Length
 * limiting is always applied, with maxLength becoming the first input filter.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.cytavel.ui.util.setLineSpacing

/**
 * 可输入文字弹窗
 *
 */
open class AlertDialogProvider11 : BaseTopicAndButtonAlertDialogProvider() {
    class InputAlertParams : BaseTopicAndButtonAlertDialogProvider.BaseDialogParams() {
        /**
         * 输入框上方显示的文字
         */
        var text: CharSequence? = null
        /**
         * 输入框文本文字 Editable
         */
        var editableText: Editable? = null
        /**
         * 输入框提示文字
         */
        var hint: CharSequence? = null
        /**
         * 输入框输入类型
         */
        var inputType: Int? = null
        /**
         * 输入框输入过滤
         */
        var filters: Array<InputFilter>? = null
        /**
         * 文字改变监听
         */
        var textWatchers: ArrayList<TextWatcher> = arrayListOf()
        /**
         * 单行文本
         */
        var singleLine = 1
        /**
         * 输入框输入过滤 maxLength
         */
        var maxLength = 10
        /**
         * Called with the field's full current text on every edit. The initial text is set before
         * the watcher is attached, so it is not reported.
         */
        var textChangedListener: ((CharSequence) -> Unit)? = null
    }

    override fun createContentView(context: Context): View? {
        return LinearLayout(context).apply {
            this.orientation = LinearLayout.VERTICAL
            this.setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
            )
            // The label is always added, even when text is null, and takes the full width with its
            // natural height.
            this.addView(TextView(context).apply {
                initTag(this, "tag_content_text_view")
                this.text = inputParams.text
                this.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
                )
                this.setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_666666))
                this.typeface = Typeface.DEFAULT
                setLineSpacing()
                this.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                )
                this.gravity = Gravity.CENTER
            }, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            this.addView(EditText(context).apply {
                initTag(this, "tag_content_edit_text_view")
                this.setText(inputParams.editableText)
                this.hint = inputParams.hint

                // Without an inputType the EditText keeps its default input type.
                inputParams.inputType?.let {
                    this.inputType = it
                }
                // Only onTextChanged does any work. This watcher is attached before the caller's
                // watchers, so it is called first on each change.
                this.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        inputParams.textChangedListener?.invoke(s)
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }

                })

                inputParams.textWatchers.forEach {
                    this.addTextChangedListener(it)
                }

                // A LengthFilter built from maxLength (10 unless set) always comes first. When the
                // caller gave no filters, it becomes the only filter and is also stored back into
                // inputParams.filters.
                if (inputParams.filters == null) {
                    inputParams.filters = arrayOf(InputFilter.LengthFilter(inputParams.maxLength))
                    this.filters = inputParams.filters
                } else {
                    // Example: two caller filters give an array of size 3, with
                    // LengthFilter(maxLength) at index 0 and the caller's filters copied to
                    // indices 1 and 2 in their original order. The params array itself is left
                    // unchanged.
                    val tempArr = arrayOfNulls<InputFilter>(inputParams.filters!!.size + 1)
                    tempArr[0] = InputFilter.LengthFilter(inputParams.maxLength)
                    inputParams.filters!!.copyInto(tempArr, 1)

                    this.filters = tempArr
                }
                // Only the value 1 turns on single-line mode; any other number leaves the field as
                // it is.
                if (inputParams.singleLine == 1) {
                    // setSingleLine installs its own transformation method. A password
                    // transformation that was present beforehand is therefore saved and restored,
                    // which keeps the input masked.
                    val passwordTransformation = this.transformationMethod as? PasswordTransformationMethod
                    this.isSingleLine = true
                    if (passwordTransformation != null) this.transformationMethod = passwordTransformation
                }
                this.setLines(this.lineCount)
                this.setBackgroundResource(R.drawable.hmui_dialog_editext_bg)
                this.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
                )
                this.gravity = Gravity.CENTER_VERTICAL
                this.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
                )
                // The maximum height and the fixed layout height below both use the 41dp
                // dimension, so the field's height is capped at the same value it is laid out
                // with.
                this.maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
            }, LinearLayout.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp))

        }
    }

    private val inputParams: InputAlertParams get() = alertParams as InputAlertParams

    /**
     * Each setter overwrites a single field of the params and returns the builder for chaining.
     * The exception is addTextWatcher, which appends, so repeated calls accumulate watchers.
     */
    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            setStyle(0)
        }

        override fun createParams(): BaseTopicAndButtonAlertDialogProvider.BaseDialogParams {
            return InputAlertParams()
        }

        fun setText(text: CharSequence): Builder {
            (alertParams as InputAlertParams).text = text
            return this
        }

        fun setEditableText(text: Editable): Builder {
            (alertParams as InputAlertParams).editableText = text
            return this
        }

        fun setHint(text: CharSequence): Builder {
            (alertParams as InputAlertParams).hint = text
            return this
        }

        fun setInputType(inputType: Int): Builder {
            (alertParams as InputAlertParams).inputType = inputType
            return this
        }

        /**
         * Pass 1 for single-line input; any other value skips that step in createContentView.
         */
        fun setSingleLine(singleLine: Int): Builder {
            (alertParams as InputAlertParams).singleLine = singleLine
            return this
        }

        fun setMaxLength(maxLength: Int): Builder {
            (alertParams as InputAlertParams).maxLength = maxLength
            return this
        }

        /**
         * These filters are applied after the LengthFilter that createContentView places first,
         * not instead of it.
         */
        fun setFilters(filters: Array<InputFilter>): Builder {
            (alertParams as InputAlertParams).filters = filters
            return this
        }

        /**
         * Passing null removes a previously set listener; only one listener is held at a time.
         */
        fun setTextChangedListener(textChangedListener: ((CharSequence) -> Unit)?): Builder {
            (alertParams as InputAlertParams).textChangedListener = textChangedListener
            return this
        }

        fun addTextWatcher(textWatcher: TextWatcher): Builder {
            (alertParams as InputAlertParams).textWatchers.add(textWatcher)
            return this
        }

        override fun build(): AlertDialog2 {
            return AlertDialog2(
                getContext(),
                AlertDialogProvider11().also {
                    it.alertParams = alertParams
                }
            )
        }
    }
}

/*
 * Builds a dialog body holding a single EditText inside a vertical container padded 15dp on each
 * side. The Builder records the initial text, hint, input type, line count, max length, filters, a
 * change callback and extra TextWatchers in EditTextParams. build hands them to a new
 * AlertDialogProvider9 inside AlertDialog2. createContentView reads them back and applies them to
 * the EditText, placing a length filter ahead of any caller filters. Edits reach callers both
 * through the onTextChanged lambda and through each added watcher.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.hello.pet.R
import com.cytavel.ui.app.dialog.AlertDialog2
import com.cytavel.ui.app.dialog.v2.BaseTopicAndButtonAlertDialogProviderV2.BaseTopicParams

/**
 * 输入框
 */
open class AlertDialogProvider9 : BaseTopicAndButtonAlertDialogProviderV2() {
    override fun createContentView(context: Context): View {
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
            )
        }
        // Height is fixed at 41dp by both maxHeight and the layout params, so a lines value above
        // 1 still renders inside one 41dp box.
        val editText = EditText(context).apply {
            initTag(this, "tag_content_edit_text_view")
            setText(params.editable)
            hint = params.hint
            // The input type is only overridden when setInputType was called; otherwise the
            // EditText keeps its default.
            if (params.inputType != null) {
                inputType = params.inputType!!
            }
            // This internal watcher only forwards onTextChanged. It is added before the caller's
            // watchers, so it is registered first.
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Passes the whole current text, not just the changed range. Nothing happens
                    // when no callback was set.
                    params.onTextChanged?.invoke(s)
                }

                override fun afterTextChanged(s: Editable?) {}
            })

            for (watcher in params.watchers) addTextChangedListener(watcher)
            // Without caller filters, a single LengthFilter using maxLength (10 unless set) is
            // stored back into params and applied.
            if (params.filters == null) {
                params.filters = arrayOf(InputFilter.LengthFilter(params.maxLength))
                filters = params.filters
            } else {
                // Builds an array one slot longer than the caller filters, with the LengthFilter
                // at index 0 and the caller filters copied from index 1. For example, two caller
                // filters give [LengthFilter(10), f1, f2], so length is limited before they run.
                val inputFilters = arrayOfNulls<InputFilter>(params.filters!!.size + 1)
                inputFilters[0] = InputFilter.LengthFilter(params.maxLength)
                params.filters!!.copyInto(inputFilters, 1)
                // Index 0 and the copied range 1..size together fill every slot, so no null is
                // left when the array is cast.
                filters = inputFilters as Array<InputFilter>
            }
            // Single-line mode is set only for exactly 1; setLines then fixes the visible line
            // count for any value.
            if (params.lines == 1) {
                setSingleLine(true)
            }
            setLines(params.lines)
            setBackgroundResource(R.drawable.hmui_dialog_editext_bg)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
            gravity = Gravity.CENTER_VERTICAL
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
            )
            maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        }
        container.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp))
        return container
    }

    /**
     * @see BaseTopicAndButtonAlertDialogProviderV2.alertParams
     */
    private val params get() = alertParams as EditTextParams

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        override fun createParams(): BaseTopicParams {
            return EditTextParams()
        }

        init {
            setStyle(0)
        }

        fun setEditable(value: Editable): Builder {
            (alertParams as EditTextParams).editable = value
            return this
        }

        fun setHint(value: CharSequence): Builder {
            (alertParams as EditTextParams).hint = value
            return this
        }

        fun setInputType(inputType: Int): Builder {
            (alertParams as EditTextParams).inputType = inputType
            return this
        }

        fun setLines(lines: Int): Builder {
            (alertParams as EditTextParams).lines = lines
            return this
        }

        /**
         * The value takes effect through the LengthFilter built in createContentView; it defaults
         * to 10 when this is not called.
         */
        fun setMaxLength(maxLength: Int): Builder {
            (alertParams as EditTextParams).maxLength = maxLength
            return this
        }

        /**
         * Filters set here run after the length filter that createContentView prepends.
         */
        fun setFilters(filters: Array<InputFilter>): Builder {
            (alertParams as EditTextParams).filters = filters
            return this
        }

        fun setOnTextChanged(action: ((CharSequence?) -> Unit)?): Builder {
            (alertParams as EditTextParams).onTextChanged = action
            return this
        }

        /**
         * Watchers accumulate, so adding the same watcher twice registers it twice.
         */
        fun addWatcher(watcher: TextWatcher): Builder {
            (alertParams as EditTextParams).watchers.add(watcher)
            return this
        }

        override fun build(): AlertDialog2 {
            val provider = AlertDialogProvider9()
            provider.alertParams = this.alertParams
            return AlertDialog2(context, provider)
        }
    }

    /**
     * lines defaults to 1, which means single-line; maxLength defaults to 10.
     */
    class EditTextParams : BaseTopicParams() {
        /**
         * 初始文本
         */
        var editable: Editable? = null

        /**
         * 提示输入文本
         */
        var hint: CharSequence? = null

        /**
         * 输入框类型
         */
        var inputType: Int? = null

        /**
         * 过滤器
         */
        var filters: Array<InputFilter>? = null

        /**
         * Watcher
         */
        var watchers = ArrayList<TextWatcher>()

        /**
         * EditText的行数
         */
        var lines:Int = 1

        /**
         * 内容的最大长度
         */
        var maxLength = 10

        /**
         * 内容变换
         */
        var onTextChanged: ((CharSequence?) -> Unit)? = null
    }
}

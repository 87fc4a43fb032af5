/*
 * Builds a dialog whose content is a centered message TextView above a single EditText, both set
 * up from TextInputParams. The Builder records the message, the starting text, hint, input type,
 * filters, max length, line mode, extra watchers and a change callback. build hands those params
 * to a new provider, and createContentView reads them when it makes the views. Every text change
 * goes to the params' textChangeListener through the companion accessor, and the caller's
 * TextWatchers are attached after that internal watcher. The EditText is pinned to a 41dp height.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.cytavel.ui.app.dialog.AlertDialog2
import com.cytavel.ui.util.setLineSpacing

/**
 * 带一个EditText
 * 输入框高度 <= 41dp
 */
open class AlertDialogProvider11 : BaseTopicAndButtonAlertDialogProviderV2() {

    override fun createContentView(context: Context): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // There is 15dp of padding on every side of the column that holds the message and the
            // input field.
            setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
            )
            val textContent = TextView(context).apply {
                initTag(this, "tag_content_text_view")
                text = inputParams.getText()
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
                setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_666666))
                typeface = Typeface.DEFAULT
                setLineSpacing()
                setPadding(
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                        0,
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                )
                gravity = Gravity.CENTER
                // TextView has no addView, so inside this apply the call resolves to the enclosing
                // LinearLayout, and the message adds itself to the column.
                addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            val editText = EditText(context).apply {
                initTag(this, "tag_content_edit_text_view")
                // A null editable text leaves the field empty, because TextView.setText treats
                // null as empty.
                setText(inputParams.getEditableText())
                setHint(inputParams.getHint())
                // The input type is applied only when one was set; otherwise the EditText keeps
                // its default type.
                val inputType = inputParams.getInputType()
                if (inputType != null) {
                    this.inputType = inputType
                }
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        // empty
                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // The listener is looked up in the params on every change, not captured
                        // when the view is built. A callback set or cleared later still takes
                        // effect, and a null callback is skipped.
                        getTextInputParams(this@AlertDialogProvider11).getTextChangeListener()?.invoke(s)
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // empty
                    }
                })
                // Caller watchers are added after the internal watcher, so for each change they
                // are notified after the callback.
                for (watcher in inputParams.getTextWatchers()) {
                    addTextChangedListener(watcher)
                }

                // With no caller filters, a LengthFilter of maxLength is stored back into the
                // params and applied. With caller filters, the LengthFilter goes first and the
                // combined array is not stored. For example, maxLength 20 and one caller filter F
                // give [LengthFilter(20), F].
                if (inputParams.getFilters() == null) {
                    inputParams.setFilters(arrayOf(InputFilter.LengthFilter(inputParams.getMaxLength())))
                    this.filters = (inputParams.getFilters())
                } else {
                    this.filters = (arrayOf(InputFilter.LengthFilter(inputParams.getMaxLength()), *inputParams.getFilters()!!))
                }

                // A mode of 1, the default, makes the field single-line. setSingleLine replaces
                // the transformation method, so any password transformation is captured beforehand
                // and put back to keep the text masked.
                if (inputParams.getSingleLineMode() == 1) {
                    val passwordTransformation = transformationMethod as? PasswordTransformationMethod
                    setSingleLine(true)
                    if (passwordTransformation != null) transformationMethod = passwordTransformation
                }
                val lineCount = this.lineCount
                this.setLines(lineCount)
                this.setBackgroundResource(R.drawable.hmui_dialog_editext_bg)
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
                this.gravity = Gravity.CENTER_VERTICAL
                this.setPadding(
                        this.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                        this.resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
                        this.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                        this.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
                )
                // Max height and layout height are both 41dp, so the field's height stays at that
                // value however much text it holds.
                this.maxHeight = this.context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
                // This also resolves to the enclosing LinearLayout, so the EditText is added to
                // the column below the message.
                addView(this, ViewGroup.LayoutParams.MATCH_PARENT, this.context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp))

            }
        }
    }

    /**
     * The cast succeeds only for params created by this file's Builder.
     */
    private val inputParams: TextInputParams
        get() = alertParams as TextInputParams

    companion object {
        /**
         * Gives the anonymous TextWatcher access to a provider's params, read at the moment it is
         * called.
         */
        fun getTextInputParams(provider: AlertDialogProvider11): TextInputParams {
            return provider.inputParams
        }
    }

    /**
     * Every field here is read once, when createContentView builds the views. The one exception is
     * textChangeListener, which is read on each text change.
     */
    class TextInputParams : BaseTopicParams() {

        private var text: CharSequence? = null
        private var editableText: Editable? = null
        private var hint: CharSequence? = null
        private var inputType: Int? = null
        private var filters: Array<InputFilter>? = null
        // 默认空数组
        private var textWatchers = arrayListOf<TextWatcher>()
        /**
         * Only the value 1 triggers single-line mode; any other value leaves the EditText
         * multi-line.
         */
        private var singleLineMode: Int = 1
        /**
         * This is the default character cap used for the LengthFilter when the Builder does not
         * set one.
         */
        private var maxLength: Int = 10
        private var textChangeListener: ((CharSequence) -> Unit)? = null

        fun getText(): CharSequence? = text

        fun setText(text: CharSequence?) {
            this.text = text
        }

        fun setEditableText(editableText: Editable?) {
            this.editableText = editableText
        }

        fun getEditableText(): Editable? = editableText

        fun setHint(hint: CharSequence?) {
            this.hint = hint
        }

        fun getHint(): CharSequence? = hint

        fun setInputType(inputType: Int?) {
            this.inputType = inputType
        }

        fun getInputType(): Int? = inputType

        fun setFilters(filters: Array<InputFilter>?) {
            this.filters = filters
        }

        fun getFilters(): Array<InputFilter>? = filters

        /**
         * This replaces the list reference, whereas Builder.addTextWatcher appends to whichever
         * list is currently held.
         */
        fun setTextWatchers(textWatchers: ArrayList<TextWatcher>) {
            this.textWatchers = textWatchers
        }

        fun getTextWatchers(): ArrayList<TextWatcher> = textWatchers

        fun setSingleLineMode(singleLineMode: Int) {
            this.singleLineMode = singleLineMode
        }

        fun getSingleLineMode(): Int = singleLineMode

        fun setMaxLength(maxLength: Int) {
            this.maxLength = maxLength
        }

        fun getMaxLength(): Int = maxLength

        fun setTextChangeListener(textChangeListener: ((CharSequence) -> Unit)?) {
            this.textChangeListener = textChangeListener
        }

        fun getTextChangeListener(): ((CharSequence) -> Unit)? = textChangeListener
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            // Runs after the base Builder is set up. The setters below cast alertParams to
            // TextInputParams, which works because createParams supplies that type.
            setStyle(0)
        }

        override fun createParams(): BaseTopicParams {
            return TextInputParams()
        }

        fun setText(charSequence: CharSequence): Builder {
            (alertParams as TextInputParams).setText(charSequence)
            return this
        }

        fun setEditableText(charSequence: Editable): Builder {
            (alertParams as TextInputParams).setEditableText(charSequence)
            return this
        }

        fun setHint(charSequence: CharSequence): Builder {
            (alertParams as TextInputParams).setHint(charSequence)
            return this
        }

        fun setInputType(inputType: Int): Builder {
            (alertParams as TextInputParams).setInputType(inputType)
            return this
        }

        fun setSingleLineMode(singleLineMode: Int): Builder {
            (alertParams as TextInputParams).setSingleLineMode(singleLineMode)
            return this
        }

        fun setMaxLength(maxLength: Int): Builder {
            (alertParams as TextInputParams).setMaxLength(maxLength)
            return this
        }

        /**
         * Filters set here are combined with the max-length LengthFilter at build time; they do
         * not replace it.
         */
        fun setFilters(filters: Array<InputFilter>): Builder {
            (alertParams as TextInputParams).setFilters(filters)
            return this
        }

        fun setTextChangeListener(textChangeListener: ((CharSequence) -> Unit)?): Builder {
            (alertParams as TextInputParams).setTextChangeListener(textChangeListener)
            return this
        }

        /**
         * Appends to the params' own list, so watchers accumulate and are attached in call order.
         */
        fun addTextWatcher(textWatcher: TextWatcher): Builder {
            (alertParams as TextInputParams).getTextWatchers().add(textWatcher)
            return this
        }

        override fun build(): AlertDialog2 {
            // The new provider shares the Builder's params object, so later changes to the params,
            // such as the change callback, reach it.
            return AlertDialog2(context, AlertDialogProvider11().apply {
                alertParams = this@Builder.alertParams
            })
        }
    }
}

/*
 * Defines dialog buttons as providers that create their own view for a given dialog.
 * DialogContentProvider keeps settings through setters and reads them only in createView, so
 * changes after the view is made do not reach it. createButtonBar calls createView for each
 * provider and lays the results out in a row of equal shares or a full-width column.
 */
package com.cytavel.ui.app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R

/**
 * A button of an alert dialog: it makes its own view for the dialog it sits in.
 */
interface IDialogContentProvider {
    fun createView(context: Context, dialog: Dialog): View

    /**
     * The usual text button. Type 0 is the filled main button, type 1 the outlined one. A click
     * calls the listener, then closes the dialog when autoDismiss is on.
     */
    class DialogContentProvider : IDialogContentProvider {
        private var text: CharSequence? = null
        private var type = 0
        private var onClickListener: View.OnClickListener? = null
        /**
         * Off by default, so a click leaves the dialog open unless this is set.
         */
        private var autoDismiss = false
        private var multiLine = false
        /**
         * 0 means unset; createView then picks the drawable from type.
         */
        private var backgroundResource = 0
        /**
         * 0 means unset, which lets textColor or the type's colour apply.
         */
        private var textColorRes = 0
        /** In sp. */
        private var textSize = 16
        private var textBold = false
        /** In dp. */
        private var height = 44
        private var enabled = true

        fun setText(text: CharSequence?) {
            this.text = text
        }

        fun setType(type: Int) {
            this.type = type
        }

        fun setOnClickListener(onClickListener: View.OnClickListener?) {
            this.onClickListener = onClickListener
        }

        fun setAutoDismiss(autoDismiss: Boolean) {
            this.autoDismiss = autoDismiss
        }

        fun setMultiLine(multiLine: Boolean) {
            this.multiLine = multiLine
        }

        fun setBackgroundResource(backgroundResource: Int) {
            this.backgroundResource = backgroundResource
        }

        private var textColor: Int? = null

        /** The text's colour as a colour value; a colour resource given with [setTextColorRes] wins. */
        fun setTextColor(textColor: Int) {
            this.textColor = textColor
        }

        fun setTextColorRes(textColorRes: Int) {
            this.textColorRes = textColorRes
        }

        fun setTextSize(textSize: Int) {
            this.textSize = textSize
        }

        fun setTextBold(textBold: Boolean) {
            this.textBold = textBold
        }

        fun setHeight(height: Int) {
            this.height = height
        }

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        override fun createView(context: Context, dialog: Dialog): View {
            return TextView(context).apply {
                text = this@DialogContentProvider.text
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, this@DialogContentProvider.textSize.toFloat())
                typeface = if (textBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                // The dp value becomes px by screen density; for example 44dp at a density of 3
                // gives 132px.
                height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, this@DialogContentProvider.height.toFloat(), resources.displayMetrics
                ).toInt()
                // By default long text stays on one line and ends with an ellipsis.
                if (!multiLine) {
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }
                setBackgroundResource(
                    when {
                        backgroundResource != 0 -> backgroundResource
                        // Any type other than 1 gets the filled drawable, including values besides
                        // 0.
                        type == 1 -> R.drawable.hmui_dialog_button_stroke
                        else -> R.drawable.hmui_dialog_button_fill
                    }
                )
                // With textColorRes 0 a set textColor is used; otherwise the colour resolves from
                // textColorRes, or, when both are unset, grey for type 1 and white for other
                // types.
                setTextColor(
                    textColor?.takeIf { textColorRes == 0 } ?: ContextCompat.getColor(
                        context,
                        when {
                            textColorRes != 0 -> textColorRes
                            type == 1 -> R.color.hmui_config_color_5A6066
                            else -> android.R.color.white
                        }
                    )
                )
                // A disabled view does not deliver clicks, so neither the listener nor the auto
                // dismiss runs.
                isEnabled = enabled
                setOnClickListener {
                    // The listener runs before any dismiss, while the dialog is still showing.
                    onClickListener?.onClick(it)
                    if (autoDismiss) {
                        dialog.dismiss()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The dialogs' button bar: the buttons side by side, or one under another when [column].
         * No buttons, no bar.
         */
        internal fun createButtonBar(
            context: Context,
            dialog: Dialog,
            buttons: List<IDialogContentProvider>,
            column: Boolean
        ): View? {
            // With no providers the method returns null and the caller adds no bar.
            if (buttons.isEmpty()) return null
            return LinearLayout(context).apply {
                orientation = if (column) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
                val padding = resources.getDimensionPixelSize(R.dimen.hmui_size_16dp)
                val gap = resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
                // Edge padding is 16dp minus the 4dp gap because each button also has 4dp margins:
                // 12dp plus 4dp gives 16dp at the sides and bottom, and adjacent buttons sit 8dp
                // apart. The top gets only the 4dp margin.
                setPadding(padding - gap, 0, padding - gap, padding - gap)
                for (button in buttons) {
                    val params = if (column) {
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    } else {
                        // Zero width with weight 1 splits the row equally; with two buttons each
                        // takes half of the width left after padding and margins.
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    }
                    params.setMargins(gap, gap, gap, gap)
                    addView(button.createView(context, dialog), params)
                }
            }
        }
    }
}

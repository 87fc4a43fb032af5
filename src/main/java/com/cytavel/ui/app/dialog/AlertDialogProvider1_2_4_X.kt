/*
 * Shows a dialog that may have a title and buttons, with a single block of text in the middle. The
 * Builder sets the default text size to the 14sp dimension in pixels and stores the text through
 * setText. build() then gives the params to a new provider, which reads them via textParams. With
 * no text, an empty padded ImageView takes the place of the text block.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.cytavel.ui.util.setLineSpacing

/**
 * 可以显示标题和按钮 ，只能显示一个文本
 *
 */
open class AlertDialogProvider1_2_4_X : BaseTopicAndButtonAlertDialogProvider() {
    class TextAlertParams : BaseTopicAndButtonAlertDialogProvider.BaseDialogParams() {
        var text: CharSequence? = null
        var textSize: Int = 0
    }

    override fun createContentView(context: Context): View? {
        // Null and empty text both take this branch. The ImageView has no image, so only its 20dp
        // bottom padding shows, as space.
        return if (textParams.text.isNullOrEmpty()) {
            ImageView(context).apply {
                this.setPadding(
                    0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
                )
            }
        } else {
            TextView(context).apply {
                initTag(this, "tag_content_text_view")
                this.text = textParams.text
                // textSize holds pixels, taken from the 14sp dimension in the Builder, so it is
                // applied with COMPLEX_UNIT_PX rather than as sp.
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textParams.textSize.toFloat())
                this.setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_5A6066))
                // isContentCenter comes from the shared params; when it is false the text is
                // left-aligned.
                this.gravity = if (textParams.isContentCenter) {
                    Gravity.CENTER
                } else {
                    Gravity.LEFT
                }
                this.typeface = Typeface.DEFAULT
                setLineSpacing()
                this.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
                )
            }
        }
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            // After setStyle, the init block casts alertParams to TextAlertParams. This relies on
            // alertParams already having been created by createParams.
            setStyle(0)
            (alertParams as TextAlertParams).textSize =
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
        }

        override fun createParams(): BaseTopicAndButtonAlertDialogProvider.BaseDialogParams {
            return TextAlertParams()
        }

        fun setText(text: CharSequence): Builder {
            (alertParams as TextAlertParams).text = text
            return this
        }

        override fun build(): AlertDialog2 {
            return AlertDialog2(
                getContext(),
                AlertDialogProvider1_2_4_X().also {
                    it.alertParams = alertParams
                }
            )
        }
    }

    private val textParams: TextAlertParams get() = alertParams as TextAlertParams
}

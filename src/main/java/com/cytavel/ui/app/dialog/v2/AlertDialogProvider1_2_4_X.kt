/*
 * Builds a dialog whose content is a text message from TextParams. When no text is set, the
 * content is instead an empty ImageView that adds only 20dp of bottom padding. The Builder seeds
 * the text size with the 14sp dimension in pixels and lets callers set the text. build passes
 * those params to a new provider. The message view is centered when it lays out on one line and
 * left-aligned otherwise, and that choice is made after layout through post.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.cytavel.ui.app.dialog.AlertDialog2
import com.cytavel.ui.util.setLineSpacing

open class AlertDialogProvider1_2_4_X : BaseTopicAndButtonAlertDialogProviderV2() {

    class TextParams : BaseTopicParams() {

        private var text: CharSequence? = null
        /**
         * This is a pixel size. It stays 0 until the Builder's init fills it.
         */
        private var textSize: Int = 0

        fun getText(): CharSequence? = text

        fun setText(text: CharSequence?) {
            this.text = text
        }

        fun setTextSize(textSize: Int) {
            this.textSize = textSize
        }

        fun getTextSize(): Int = textSize
    }

    private val textParams: TextParams
        get() = alertParams as TextParams

    companion object {
        private fun adjustGravity(textView: TextView) {
            // lineCount is only meaningful after layout. One line gives CENTER, and two or more
            // give LEFT. A view that has not been laid out reports 0 and also gets LEFT.
            textView.gravity = if (textView.lineCount == 1) Gravity.CENTER else Gravity.LEFT
        }
    }

    override fun createContentView(context: Context): View? {
        // Null text and empty text both take the image branch, so no message view is created.
        if (textParams.getText().isNullOrEmpty()) {
            return ImageView(context).apply {
                setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp))
            }
        } else {
            return TextView(context).apply {
                initTag(this, "tag_content_text_view")
                text = textParams.getText()
                // The size is applied as raw pixels, matching the pixel value the Builder stored
                // from the 14sp dimension.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textParams.getTextSize().toFloat())
                setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_5A6066))
                // This is deferred with post so the gravity is chosen once the text has been laid
                // out and lineCount reflects the real wrapping.
                post {
                    adjustGravity(this)
                }
                typeface = Typeface.DEFAULT
                setLineSpacing()
                setPadding(
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
                )
            }
        }
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            this.setStyle(0)
            // This cast succeeds only if alertParams already holds the TextParams returned by
            // createParams when this init block runs.
            val textParams = alertParams as TextParams
            textParams.setTextSize(context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp))
        }

        override fun createParams(): BaseTopicParams {
            return TextParams()
        }

        fun setText(text: CharSequence): Builder {
            val alertParams = this.alertParams as TextParams
            alertParams.setText(text)
            return this
        }

        override fun build(): AlertDialog2 {
            // The new provider shares the Builder's params object, including the text size set in
            // init.
            return AlertDialog2(this.context, AlertDialogProvider1_2_4_X().apply {
                alertParams = this@Builder.alertParams
            })
        }
    }

}

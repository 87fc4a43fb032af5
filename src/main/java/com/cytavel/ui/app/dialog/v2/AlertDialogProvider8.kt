/*
 * Builds a dialog body with an optional message placed above an image, on top of the base
 * topic-and-button dialog provider. The Builder stores the text and image in the
 * TextAndImageParams object that its createParams returns. build passes those params to a new
 * AlertDialogProvider8 and wraps the provider in AlertDialog2. When the content is needed,
 * createContentView reads the params back through a cast and stacks the views in a vertical
 * LinearLayout.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.cytavel.ui.app.dialog.AlertDialog2
import com.cytavel.ui.app.dialog.v2.BaseTopicAndButtonAlertDialogProviderV2.BaseTopicParams
import com.cytavel.ui.util.setLineSpacing

/**
 * 文本 + 图片
 */
open class AlertDialogProvider8 : BaseTopicAndButtonAlertDialogProviderV2() {
    /**
     * Adds the message only when the text is non-empty, but always adds the ImageView, so a dialog
     * built without setImage still gets an empty, padded image area.
     */
    override fun createContentView(context: Context): View {
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        // 文本
        if (!params.text.isNullOrEmpty()) {
            val tvMessage = TextView(context).apply {
                initTag(this, "tag_content_text_view")
                text = params.text
                // The dimen resource is read as pixels and passed with COMPLEX_UNIT_PX, so the
                // size is not scaled a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
                setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_666666))
                typeface = Typeface.DEFAULT
                setLineSpacing()
                // The bottom padding is 0 because the image below supplies its own top gap.
                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    0
                )
            }
            container.addView(tvMessage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // 图片
        val ivImage = ImageView(context).apply {
            // With a message above it, the image gets a 12dp top gap under the text. With no
            // message, it takes the 16dp that the text would have used, so the first element sits
            // the same distance from the top.
            val topPadding = if (!params.text.isNullOrEmpty()) {
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
            } else {
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp)
            }
            initTag(this, "tag_content_edit_text_view")
            setImageDrawable(params.image)
            // adjustViewBounds lets the wrap-content height follow the drawable's aspect ratio at
            // the full width, and FIT_XY then fills that box.
            scaleType = ImageView.ScaleType.FIT_XY
            adjustViewBounds = true
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                topPadding,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
            )
        }
        container.addView(ivImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return container
    }

    /**
     * @see BaseTopicAndButtonAlertDialogProviderV2.alertParams
     */
    private val params get() = alertParams as TextAndImageParams

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        /**
         * The setters below cast alertParams to TextAndImageParams, so this must return that type.
         */
        override fun createParams(): BaseTopicParams {
            return TextAndImageParams()
        }

        init {
            setStyle(0)
        }

        fun setText(value: CharSequence): Builder {
            (alertParams as TextAndImageParams).text = value
            return this
        }

        fun setImage(value: Drawable): Builder {
            (alertParams as TextAndImageParams).image = value
            return this
        }

        /**
         * Wraps a fresh provider holding this Builder's params in AlertDialog2, using the context
         * the Builder was made with.
         */
        override fun build(): AlertDialog2 {
            val contentProvider = AlertDialogProvider8()
            contentProvider.alertParams = this.alertParams
            return AlertDialog2(context, contentProvider)
        }
    }

    /**
     * Both fields default to null. A null or empty text omits the message view.
     */
    class TextAndImageParams : BaseTopicParams() {
        /**
         * 提示文本
         */
        var text: CharSequence? = null

        /**
         * 图片
         */
        var image: Drawable? = null
    }
}

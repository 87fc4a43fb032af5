/*
 * Builds an alert dialog whose body is a content text stacked above an image inside a vertical
 * LinearLayout. The Builder's createParams supplies a TextImageParams, withText and withImage fill
 * it, and build passes the builder's alertParams to a new AlertDialogProvider8 wrapped in an
 * AlertDialog2. Both the provider and its Builder are open for subclassing. createContentView
 * reads the values through the private params property and builds both views without checking
 * either value.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.cytavel.ui.util.setLineSpacing

open class AlertDialogProvider8 : BaseTopicAndButtonAlertDialogProvider() {
    /**
     * Always returns a layout with the text view first and the image view second. A null text
     * leaves the text view empty, and a null image leaves the image view without a drawable;
     * neither view is skipped.
     */
    override fun createContentView(context: Context): View? {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            TextView(context).apply {
                initTag(this, "tag_content_text_view")
                text = params.text
                // The size is already in pixels from getDimensionPixelSize, so PX keeps it from
                // being scaled again.
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
                )
                setTextColor(
                    ContextCompat.getColor(context, R.color.hmui_config_color_666666)
                )
                typeface = Typeface.DEFAULT
                setLineSpacing()
                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
                )
            }.let {
                // Full width and wrap-content height let the text wrap within the 20dp side
                // padding.
                addView(
                    it,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            ImageView(context).apply {
                initTag(this, "tag_content_edit_text_view")
                setImageDrawable(params.image)
                // FIT_XY with adjustViewBounds and a full-width layout stretches the image across
                // the space between the 20dp side paddings, with its height following the
                // drawable's aspect ratio.
                scaleType = ImageView.ScaleType.FIT_XY
                adjustViewBounds = true
                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                )
            }.let {
                addView(
                    it,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /**
     * The cast works only when alertParams is a TextImageParams, as createParams returns; any
     * other type throws ClassCastException.
     */
    private val params: TextImageParams
        get() = alertParams as TextImageParams

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            setStyle(0)
        }

        override fun createParams(): BaseTopicAndButtonAlertDialogProvider.BaseDialogParams{
            return TextImageParams()
        }

        fun withText(charSequence: CharSequence): Builder {
            (alertParams as TextImageParams).text = charSequence
            return this
        }

        fun withImage(imageDrawable: Drawable): Builder {
            (alertParams as TextImageParams).image = imageDrawable
            return this
        }

        /**
         * This always builds a plain AlertDialogProvider8. A Builder subclass must override
         * build() to get a different provider.
         */
        override fun build(): AlertDialog2 {
            val context = getContext()
            return AlertDialog2(
                context,
                AlertDialogProvider8().apply {
                    alertParams = this@Builder.alertParams
                })
        }
    }

    class TextImageParams: BaseTopicAndButtonAlertDialogProvider.BaseDialogParams() {
        /**
         * Both values start as null, and createContentView uses them as they are, with no check.
         */
        var text: CharSequence? = null
        var image: Drawable? = null
    }
}

/*
 * Builds an alert dialog that shows an image together with a bold title and a description, none of
 * them scrollable. ImageTextParams.isUseImageOnly picks one of two image layouts: a full-width
 * stretched image, or a 64dp square centered in a vertical LinearLayout. The Builder fixes style
 * 0, creates ImageTextParams and fills it through setImage, setUseImageOnly and setContent.
 * build() hands the params to a new provider, which reads them back through the imageTextParams
 * cast. The content view, unlike the image view, is never null: it is a vertical LinearLayout that
 * holds the title and the description only when each one is non-empty.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.cytavel.ui.app.dialog.AlertDialog2
import com.cytavel.ui.util.setLineSpacing

/**
 * 带图片与文字说明的Dialog
 * step_6: 仅有一个图片
 * step_7: 有图片，有文字说明，文字说明也是不可滑动的
 */

class AlertDialogProvider6_7 : BaseTopicAndButtonAlertDialogProviderV2() {

    override fun createImageView(context: Context): View? {
        // With no image there is no image view in either mode, whatever isUseImageOnly says.
        if (imageTextParams.image == null) {
            return null
        }
        if (imageTextParams.isUseImageOnly) {
            val imageView = ImageView(context)
            initTag(imageView, "tag_content_edit_text_view")
            // imageTextParams is a getter that runs on each access, so the image is read into a
            // local and checked before it is used.
            val image = imageTextParams.image
            if (image != null) {
                imageView.setImageDrawable(image)
            }
            imageView.setPadding(
                0,
                0,
                0,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
            )
            // FIT_XY with a MATCH_PARENT width stretches the image across the full width.
            // adjustViewBounds with a WRAP_CONTENT height lets the height follow the drawable's
            // aspect ratio.
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.adjustViewBounds = true
            imageView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return imageView
        } else {
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = LinearLayout.VERTICAL

            val imageView = ImageView(context)
            imageView.setImageDrawable(imageTextParams.image)
            // The image is stretched to exactly 64dp by 64dp, whatever its own aspect ratio.
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            val size = context.resources.getDimensionPixelSize(R.dimen.hmui_size_64dp)
            imageView.layoutParams = LinearLayout.LayoutParams(size, size)

            linearLayout.gravity = Gravity.CENTER

            // The gap below the image is half of 24dp, which is 12dp. At a density of 3 that is
            // 72px / 2 = 36px.
            val margin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp)
            (imageView.layoutParams as LinearLayout.LayoutParams).setMargins(
                0,
                0,
                0,
                margin / 2
            )
            linearLayout.addView(imageView)
            return linearLayout
        }
    }

    override fun createContentView(context: Context): View? {
        // This layout is always returned; with no title and no content it is simply empty.
        val contentLinearLayout = LinearLayout(context)
        contentLinearLayout.orientation = LinearLayout.VERTICAL

        val message = alertParams.title
        if (!message.isNullOrEmpty()) {
            val textView = TextView(context)
            initTag(textView, "tag_title_text_view")
            if (imageTextParams.content.isNullOrEmpty()) {
                textView.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
                )
            } else {
                textView.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
                )
            }
            // Fake bold thickens the glyphs of the current typeface when they are drawn, instead
            // of switching to a bold font.
            textView.paint.isFakeBoldText = true
            textView.text = message
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_18sp).toFloat()
            )
            textView.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.hmui_config_color_1A242729
                )
            )
            textView.gravity = Gravity.CENTER
            textView.setLineSpacing()
            contentLinearLayout.addView(textView)
        }

        // The description is added after the title, so it sits below the title when both are set.
        if (!imageTextParams.content.isNullOrEmpty()) {
            val contentTextView = TextView(context)
            initTag(contentTextView, "tag_content_text_view")
            contentTextView.text = imageTextParams.content
            contentTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                contentTextView.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
            )
            contentTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.hmui_config_color_5A6066
                )
            )
            contentTextView.gravity = Gravity.CENTER
            // The description is reset to the default typeface.
            contentTextView.typeface = Typeface.DEFAULT
            contentTextView.setLineSpacing()
            contentTextView.setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                0,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
            )
            contentLinearLayout.addView(contentTextView)
        }
        return contentLinearLayout
    }

    /**
     * Casts alertParams, so params from another provider's Builder throw ClassCastException here.
     */
    val imageTextParams: ImageTextParams
        get() = alertParams as ImageTextParams

    /**
     * 图片与文字说明的内容参数，Builder一定要和Params成对出现，不然在里面获取自定义参数会导致转换异常
     */
    class ImageTextParams : BaseTopicParams() {

        var image: Drawable? = null
        var content: CharSequence? = null
        /** step_6、step_7通过这个参数控制使用哪种步骤 */
        var isUseImageOnly = false
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            setStyle(0)
        }

        override fun createParams(): BaseTopicParams {
            return ImageTextParams()
        }

        fun setImage(imageDrawable: Drawable): Builder {
            (alertParams as ImageTextParams).image = imageDrawable
            return this
        }

        /**
         * The flag defaults to false, so without this call the 64dp centered layout is used.
         */
        fun setUseImageOnly(useImageOnly: Boolean): Builder {
            (alertParams as ImageTextParams).isUseImageOnly = useImageOnly
            return this
        }

        fun setContent(charSequence: CharSequence): Builder {
            (alertParams as ImageTextParams).content = charSequence
            return this
        }

        /**
         * Each build() makes a new provider and hands it this Builder's params.
         */
        override fun build(): AlertDialog2 {
            return AlertDialog2(this.context, AlertDialogProvider6_7().also {
                it.alertParams = this.alertParams
            })
        }
    }
}

/*
 * Builds an alert dialog whose body is the title text plus an optional image, on top of the
 * topic-and-button base provider. The Builder fixes style 1, creates an ImageParams as the
 * dialog's parameters and fills it through setImage. build() then creates a new provider and gives
 * it those params. The provider reads them back through imageParams, which casts alertParams, so
 * it works only with params made by this Builder.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.ui.app.dialog.AlertDialog2
import com.cytavel.ui.util.setLineSpacing

/**
 * 带图片，提示语的Dialog
 */


class AlertDialogProvider3 : BaseTopicAndButtonAlertDialogProviderV2() {
    override fun createContentView(context: Context): View? {
        val message = alertParams.title

        // A missing or empty title means no content view at all, so null is returned instead of an
        // empty TextView.
        if (message.isNullOrEmpty()) {
            return null
        }

        val textView = TextView(context)
        initTag(textView, "tag_title_text_view")
        textView.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
        )
        textView.text = alertParams.title
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_16sp).toFloat()
        )
        textView.setTextColor(Color.BLACK)
        // Alignment follows the isCenter flag that ImageParams inherits: centered when it is set,
        // otherwise left-aligned.
        textView.gravity = if (imageParams.isCenter) Gravity.CENTER else Gravity.LEFT
        textView.setLineSpacing()
        return textView
    }

    override fun createImageView(context: Context): View? {
        // Without an image no image view is made, and the dialog shows text only.
        if (imageParams.image == null) {
            return null
        }
        val imageView = ImageView(context)
        initTag(imageView, "tag_content_edit_text_view")
        imageView.setImageDrawable(imageParams.image)
        imageView.setPadding(
            0,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
            0,
            0
        )
        // FIT_CENTER scales the drawable inside the view and keeps its aspect ratio; 70dp is set
        // as the maximum on both sides.
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
        imageView.maxWidth = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
        return imageView
    }

    /**
     * Throws ClassCastException if alertParams is not an ImageParams, for example params set by
     * another provider's Builder.
     */
    val imageParams: ImageParams
        get() = alertParams as ImageParams

    /**
     * 图片样式的内容参数，Builder一定要和Params成对出现，不然在里面获取自定义参数会导致转换异常
     */
    class ImageParams : BaseTopicParams() {
        var image: Drawable? = null
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            setStyle(1)
        }

        /**
         * Returning ImageParams here is what lets the casts in setImage and imageParams succeed.
         */
        override fun createParams(): BaseTopicParams {
            return ImageParams()
        }

        fun setImage(imageDrawable: Drawable): Builder {
            (alertParams as ImageParams).image = imageDrawable
            return this
        }

        override fun build(): AlertDialog2 {
            // Each build() makes a new provider and hands it this Builder's alertParams.
            return AlertDialog2(this.context, AlertDialogProvider3().also {
                it.alertParams = this.alertParams
            })
        }
    }
}

/*
 * Builds an alert dialog whose body is an optional image above an optional title text. The
 * Builder's createParams supplies an ImageParams, withImage stores the drawable in it, and build
 * hands the builder's alertParams to a fresh AlertDialogProvider3 wrapped in an AlertDialog2. The
 * provider's createImageView and createContentView then read those values through imageParams, and
 * each returns null when its value is missing.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.ui.util.setLineSpacing

class AlertDialogProvider3 : BaseTopicAndButtonAlertDialogProvider() {
    override fun createImageView(context: Context): View? {
        // With no drawable set, no image view is built and null is returned.
        return if (imageParams.image == null) {
            null
        } else ImageView(context).apply {
            initTag(this, "tag_content_edit_text_view")
            setImageDrawable(imageParams.image)
            // Only top padding (20dp) is set, separating the image from whatever sits above it.
            setPadding(
                0,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                0,
                0
            )
            scaleType = ImageView.ScaleType.FIT_CENTER
            // The image is capped at 70dp in both directions.
            maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
            maxWidth = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
        }
    }

    override fun createContentView(context: Context): View? {
        // A null or empty title gives no content view at all.
        return if (alertParams.title.isNullOrEmpty()) {
            null
        } else TextView(context).apply {
            initTag(this, "tag_title_text_view")
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
            )
            text = alertParams.title
            // getDimensionPixelSize has already turned the sp size into pixels, so the size is
            // passed as PX to keep it from being scaled a second time.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_16sp).toFloat()
            )
            setTextColor(Color.BLACK)
            // isContentCenter on the params chooses centred text; otherwise the title is
            // left-aligned.
            gravity = if (imageParams.isContentCenter) Gravity.CENTER else Gravity.LEFT
            setLineSpacing()
        }
    }

    /**
     * The cast works only when alertParams is an ImageParams, as createParams returns; any other
     * type throws ClassCastException.
     */
    val imageParams: ImageParams
        get() = alertParams as ImageParams

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            setStyle(1)
        }

        /**
         * withImage and imageParams cast alertParams to ImageParams, so they rely on the params
         * being the object returned here.
         */
        override fun createParams(): BaseTopicAndButtonAlertDialogProvider.BaseDialogParams{
            return ImageParams()
        }

        fun withImage(imageDrawable: Drawable): Builder {
            (alertParams as ImageParams).image = imageDrawable
            return this
        }

        override fun build(): AlertDialog2 {
            val context = getContext()
            return AlertDialog2(
                context,
                AlertDialogProvider3().apply {
                    // The builder's params are handed to the new provider, so its create methods
                    // see every value set through the builder.
                    alertParams = this@Builder.alertParams
                })
        }
    }

    class ImageParams: BaseTopicAndButtonAlertDialogProvider.BaseDialogParams() {
        var image: Drawable? = null
    }
}

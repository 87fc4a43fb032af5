/*
 * Builds an alert dialog with an optional image above a column holding an optional title and an
 * optional text. The Builder's createParams supplies an ImageTextParams, withImage, withWideImage
 * and withText fill it, and build hands the builder's alertParams to a new AlertDialogProvider6_7
 * inside an AlertDialog2. createImageView uses isWideImage to pick between a full-width banner and
 * a bounded icon. createContentView always returns a LinearLayout, which stays empty when both
 * title and text are missing.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.cytavel.ui.util.setLineSpacing

class AlertDialogProvider6_7 : BaseTopicAndButtonAlertDialogProvider() {
    override fun createImageView(context: Context): View? {
        // With no drawable set, no image view is built and null is returned.
        return if (params.image == null) {
            null
        } else ImageView(context).apply {
            initTag(this, "tag_content_edit_text_view")
            // Wide images span the full width: FIT_XY with adjustViewBounds and a wrap-content
            // height makes the height follow the drawable's aspect ratio, with only a 15dp gap
            // below.
            if (params.isWideImage) {
                params.image?.let {
                    setImageDrawable(it)
                }
                setPadding(
                    0,
                    0,
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                )
                scaleType = ImageView.ScaleType.FIT_XY
                adjustViewBounds = true
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT)
            } else {
                setImageDrawable(params.image)
                setPadding(
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                )
                scaleType = ImageView.ScaleType.FIT_CENTER
                minimumWidth = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
                minimumHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
                maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_140dp)
                maxWidth = context.resources.getDimensionPixelSize(R.dimen.hmui_size_140dp)
            }
        }
    }

    override fun createContentView(context: Context): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The title view is added only for a non-null, non-empty title.
            if (!params.title.isNullOrEmpty()) {
                TextView(context).apply {
                    initTag(this, "tag_title_text_view")
                    // Whether a text follows decides the title padding. A title alone gets 25dp
                    // sides and 15dp below, and a title above text gets 30dp sides and a smaller
                    // 10dp gap before the text.
                    if (params.text.isNullOrEmpty()) {
                        setPadding(
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_25dp),
                            0,
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_25dp),
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                        )
                    } else {
                        setPadding(
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
                            0,
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
                        )
                    }
                    text = params.title
                    // The size is already in pixels from getDimensionPixelSize, so PX keeps it
                    // from being scaled again.
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_16sp).toFloat()
                    )
                    setTextColor(Color.BLACK)
                    gravity = Gravity.CENTER
                    setLineSpacing()
                }.let {
                    addView(it)
                }
            }
            // The text view is added only when text is non-null and non-empty, so with both values
            // missing the returned layout has no children.
            if (!params.text.isNullOrEmpty()) {
                TextView(context).apply {
                    initTag(this, "tag_content_text_view")
                    text = params.text
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
                    )
                    // The text is drawn in the grey colour resource, setting it apart from the
                    // black title.
                    setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_666666))
                    gravity = Gravity.CENTER
                    typeface = (Typeface.DEFAULT)
                    setLineSpacing()
                    setPadding(
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_25dp),
                        0,
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_25dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                    )
                }.let {
                    addView(it)
                }
            }
        }
    }

    /**
     * The cast works only when alertParams is an ImageTextParams, as createParams returns; any
     * other type throws ClassCastException.
     */
    val params: ImageTextParams
        get() = alertParams as ImageTextParams

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            setStyle(0)
        }

        override fun createParams(): BaseTopicAndButtonAlertDialogProvider.BaseDialogParams{
            return ImageTextParams()
        }

        fun withImage(imageDrawable: Drawable): Builder {
            (alertParams as ImageTextParams).image = imageDrawable
            return this
        }

        /**
         * The flag chooses the banner layout over the icon layout in createImageView; it is false
         * unless set here.
         */
        fun withWideImage(wide: Boolean): Builder {
            (alertParams as ImageTextParams).isWideImage = wide
            return this
        }

        fun withText(charSequence: CharSequence): Builder {
            (alertParams as ImageTextParams).text = charSequence
            return this
        }

        override fun build(): AlertDialog2 {
            val context = getContext()
            return AlertDialog2(
                context,
                AlertDialogProvider6_7().apply {
                    alertParams = this@Builder.alertParams
                })
        }
    }

    class ImageTextParams: BaseTopicAndButtonAlertDialogProvider.BaseDialogParams() {
        var image: Drawable? = null
        var isWideImage = false
        /**
         * Nullable, with a null default; createContentView treats null and empty text alike.
         */
        var text: CharSequence? = null
    }
}

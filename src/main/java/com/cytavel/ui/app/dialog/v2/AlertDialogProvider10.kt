/*
 * Builds an image-only dialog. Its content is a single white ImageView that adjusts its bounds and
 * shows the drawable held in ImageParams. The dialog has no bottom view, and its root background
 * is made transparent. A close row is added only when the params ask for a close button. The
 * Builder fills ImageParams with a drawable and a click listener, and build attaches those params
 * to a new provider wrapped by AlertDialog2. Taps on the image go through
 * HMUINoDoubleOnClickListenerWrapper, and taps on the close row dismiss the dialog.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.hello.pet.R
import com.cytavel.ui.app.dialog.AlertDialog2
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper

class AlertDialogProvider10 : BaseTopicAndButtonAlertDialogProviderV2() {

    override fun createContentView(context: Context): View {
        return ImageView(context).apply {
            initTag(this, "tag_content_edit_text_view")
            // The drawable is read from the params each time the content view is created, so it
            // may be null if the Builder never set one.
            setImageDrawable(imageParams.getImageDrawable())
            setPadding(0, 0, 0, 0)
            adjustViewBounds = true
            setBackgroundColor(Color.WHITE)
            // The listener from ImageParams is not set directly but passed wrapped in
            // HMUINoDoubleOnClickListenerWrapper.
            setOnClickListener(HMUINoDoubleOnClickListenerWrapper(imageParams.getImageClickListener()))
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        // These are FrameLayout params with a 30dp bottom margin below the image.
                        bottomMargin = resources.getDimensionPixelSize(R.dimen.hmui_size_30dp)
                    }
        }
    }

    /**
     * Returning null removes the bottom view for this dialog style.
     */
    override fun createBottomView(context: Context): View? = null

    override fun createCloseView(context: Context): View? {
        // The close row exists only when the params report a close button; otherwise there is no
        // close view at all.
        if (!this.alertParams.hasCloseButton()) {
            return null
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_HORIZONTAL
            val closeImageView = ImageView(context).apply {
                initTag(this, "tag_button_close")
                setImageResource(R.drawable.hmui_dialog_icon_close)
            }
            // The listener is set on the full-width row, not on the icon, so a tap anywhere across
            // the row dismisses the dialog.
            setOnClickListener {
                dismissOnClick(this@AlertDialogProvider10, it)
            }
            addView(closeImageView)
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    companion object {
        /**
         * Any exception from getDialog or dismiss is printed and swallowed, so it does not escape
         * the click handler.
         */
        private fun dismissOnClick(provider: AlertDialogProvider10, v: View) {
            try {
                provider.getDialog().dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * This is a public cast of alertParams; it throws unless the params were created by this
     * file's Builder.
     */
    val imageParams: ImageParams
        get() = alertParams as ImageParams

    class ImageParams : BaseTopicParams() {

        private var imageDrawable: Drawable? = null
        private var imageClickListener: View.OnClickListener? = null

        fun getImageDrawable(): Drawable? = imageDrawable

        fun setImageDrawable(imageDrawable: Drawable?) {
            this.imageDrawable = imageDrawable
        }

        fun setImageClickListener(imageClickListener: View.OnClickListener?) {
            this.imageClickListener = imageClickListener
        }

        fun getImageClickListener(): View.OnClickListener? = imageClickListener
    }

    /**
     * The base layout runs first. Only after that is the root background overridden to
     * transparent, so the white image is the only visible surface.
     */
    override fun setupLayout(context: Context, rootView: RelativeLayout, topView: View?, contentView: View?, buttonView: View?, bottomView: View?) {
        super.setupLayout(context, rootView, topView, contentView, buttonView, bottomView)
        rootView.setBackgroundColor(Color.TRANSPARENT)
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            setStyle(0)
        }

        /**
         * Returns ImageParams, so the casts in the setters below and in imageParams succeed.
         */
        override fun createParams(): BaseTopicParams {
            return ImageParams()
        }

        fun setImageDrawable(imageDrawable: Drawable): Builder {
            (alertParams as ImageParams).setImageDrawable(imageDrawable)
            return this
        }

        fun setImageClickListener(imageClickListener: View.OnClickListener): Builder {
            (alertParams as ImageParams).setImageClickListener(imageClickListener)
            return this
        }

        override fun build(): AlertDialog2 {
            // The new provider shares the Builder's params object.
            return AlertDialog2(context, AlertDialogProvider10().apply {
                alertParams = this@Builder.alertParams
            })
        }
    }

}

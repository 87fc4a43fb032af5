/*
 * Shows a dialog made of a single image, with an optional close control and no button row. The
 * Builder fills ImageAlertParams with the drawable and click listener, and build() passes that
 * params object to a new provider. The create methods then read it back through imageParams when
 * the dialog assembles its views. layoutDialog runs the shared layout first and then clears the
 * holder's background, so only the image itself is visible.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.hello.pet.R
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper

/**
 * 只有图片以及一个取消按钮
 *
 */
class AlertDialogProvider10 : BaseTopicAndButtonAlertDialogProvider() {
    class ImageAlertParams : BaseTopicAndButtonAlertDialogProvider.BaseDialogParams() {
        var imageDrawable: Drawable? = null
        var imageClickListener: View.OnClickListener? = null
    }

    /**
     * Returning null leaves out the button row, so only the image and the close button show.
     */
    override fun createBottomView(context: Context): View? {
        return null
    }

    override fun createContentView(context: Context): View? {
        return ImageView(context).apply {
            initTag(this, "tag_content_edit_text_view")
            this.setImageDrawable(imageParams.imageDrawable)
            this.setPadding(0, 0, 0, 0)
            this.adjustViewBounds = true
            this.setBackgroundColor(Color.WHITE)
            // The image's click listener is always wrapped in HMUINoDoubleOnClickListenerWrapper.
            // It is wrapped even when none was set, in which case the wrapper receives null.
            this.setOnClickListener(HMUINoDoubleOnClickListenerWrapper(imageParams.imageClickListener))
            this.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                // Adds a 30dp gap under the image.
                bottomMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp)
            }
        }
    }

    override fun createCloseButton(context: Context): View? {
        // When isShowCloseButton is false this returns null, so no close view is created at all.
        if (alertParams.isShowCloseButton) {
            return LinearLayout(context).apply {
                this.orientation = LinearLayout.HORIZONTAL
                this.gravity = Gravity.CENTER_HORIZONTAL
                val closeBtn =ImageView(context).apply {
                    initTag(this, "tag_button_close")
                    this.setImageResource(R.drawable.hmui_dialog_icon_close)
                }
                // The listener is set on the full-width row, not on the icon, so a tap anywhere
                // across the row dismisses the dialog. Any exception thrown by dismiss is caught
                // and printed instead of propagating.
                this.setOnClickListener {
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                this.addView(closeBtn)
                this.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )

            }
        }else{
            return null
        }
    }


    override fun layoutDialog(
        context: Context,
        contentHolderView: RelativeLayout,
        topicView: View?,
        contentView: View?,
        bottomView: View?,
        closeButton: View?
    ) {
        // The shared layout runs first, so the transparent color set afterwards is the last
        // background applied to contentHolderView.
        super.layoutDialog(context, contentHolderView, topicView, contentView, bottomView, closeButton)
        //需要设置最外层的布局不能有背景色
        contentHolderView.setBackgroundColor(Color.TRANSPARENT)
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            setStyle(0)
        }

        override fun createParams(): BaseTopicAndButtonAlertDialogProvider.BaseDialogParams {
            return ImageAlertParams()
        }

        fun setImageDrawable(imageDrawable: Drawable): Builder {
            (alertParams as ImageAlertParams).imageDrawable = imageDrawable
            return this
        }

        fun setImageClickListener(imageClickListener: View.OnClickListener): Builder {
            (alertParams as ImageAlertParams).imageClickListener = imageClickListener
            return this
        }

        override fun build(): AlertDialog2 {
            return AlertDialog2(
                getContext(),
                AlertDialogProvider10().also {
                    it.alertParams = alertParams
                }
            )
        }
    }

    /**
     * Public cast of the shared params. It throws ClassCastException if alertParams was not made
     * by this Builder's createParams.
     */
    val imageParams: ImageAlertParams get() = alertParams as ImageAlertParams
}

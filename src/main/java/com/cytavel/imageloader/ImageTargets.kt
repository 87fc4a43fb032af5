package com.cytavel.imageloader

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.bumptech.glide.request.target.DrawableImageViewTarget

/**
 * Targets that ImageLoader loads into.
 */
object ImageTargets {

    /**
     * Shows the image, placeholder and error image in the view; a positive cornersRadius clips the
     * view to rounded corners, so every one of them shows rounded.
     */
    class ImageViewTarget2(view: ImageView, cornersRadius: Int) : DrawableImageViewTarget(view) {
        init {
            if (cornersRadius > 0) {
                view.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(v: View, outline: Outline) {
                        outline.setRoundRect(0, 0, v.width, v.height, cornersRadius.toFloat())
                    }
                }
                view.clipToOutline = true
            }
        }
    }
}

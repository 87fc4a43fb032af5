/*
 * Glide target that first sets the loaded drawable on the ImageView, as the default target does,
 * and then has GifUtils start playback of that same drawable.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.hello.pet.support.utils.GifUtils

class GifImageViewTarget(private val imageView: ImageView) : DrawableImageViewTarget(imageView) {
    override fun onResourceReady(
        resource: Drawable,
        animation: Transition<in Drawable>?
    ) {
        // The drawable is on the view before playGif runs, so playback acts on what is displayed.
        super.onResourceReady(resource, animation)
        GifUtils.playGif(resource)
    }
}

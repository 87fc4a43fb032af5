package com.hello.pet.livefeed.fragment.block.live.module

import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.hello.pet.support.utils.GifUtils

/**
 * Target for GIF drawables that begins playback as soon as Glide delivers the resource.
 */
class GifImageViewTarget(private val imageView: ImageView) : GlideDrawableImageViewTarget(imageView) {
    override fun onResourceReady(
        resource: GlideDrawable,
        animation: GlideAnimation<in GlideDrawable>
    ) {
        // Super runs first so the drawable is on the view before playback starts.
        super.onResourceReady(resource, animation)
        GifUtils.playGif(resource)
    }
}

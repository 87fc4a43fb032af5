package com.cytavel.pet.engine

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.hello.pet.R
import com.cytavel.pet.model.AniCommand
import com.cytavel.pet.proxy.AniService

class GifAniService(command: AniCommand) : AniService() {
    var imageView: ImageView? = null

    /**
     * Any failure here is swallowed and leaves imageView null or unsized. Later calls then do
     * nothing. A null width or height fails at !! inside this try.
     */
    init {
        try {
            this.command = command
            val root = LayoutInflater.from(this.command?.context).inflate(R.layout.pet_gif_view_layout, null) as LinearLayout
            this.command?.container?.addView(root)
            imageView = root.findViewById<ImageView>(R.id.pet_ani_engine_img)

            command.imageScaleType?.let {
                imageView?.scaleType = it
            }
            command.imageAdjustViewBounds?.let {
                imageView?.adjustViewBounds = it
            }
            // A size of 0 means WRAP_CONTENT. Any other value is used as pixels.
            val layoutParams = LinearLayout.LayoutParams(
                if (command.requirementAssemblyWidth == 0) LinearLayout.LayoutParams.WRAP_CONTENT else command.requirementAssemblyWidth!!,
                if (command.requirementAssemblyHeight == 0) LinearLayout.LayoutParams.WRAP_CONTENT else command.requirementAssemblyHeight!!,
            )
            imageView?.layoutParams = layoutParams
        } catch (t: Exception) {

        }
    }

    /**
     * Each call starts a new Glide load, and the result is always -1.
     */
    override fun getType(): Int {
        if (command?.uri != null) {
            command?.context?.let {
                Glide.with(it).load(command?.uri).into(GifDrawableTarget(imageView))
            }
        }
        return -1
    }

    /**
     * Sets the loop count only after super has put the GIF into the view.
     */
    private class GifDrawableTarget(view: ImageView?) : GlideDrawableImageViewTarget(view) {
        override fun onResourceReady(resource: GlideDrawable, animation: GlideAnimation<in GlideDrawable>) {
            super.onResourceReady(resource, animation)
            resource.let {
                GifDrawableHelper.setLoopCount(resource, 0);
            }
        }


    }
}

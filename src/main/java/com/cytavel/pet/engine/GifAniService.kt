/*
 * Shows a GIF from the command's uri in an image view inflated into the command's container. The
 * constructor builds the view, applies optional scale settings and sizes it. getType then starts
 * the Glide load and reports -1. Any exception during setup is swallowed, so imageView may stay
 * null.
 */
package com.cytavel.pet.engine

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.hello.pet.R
import com.cytavel.pet.model.AniCommand
import com.cytavel.pet.proxy.AniService

class GifAniService(command: AniCommand) : AniService() {
    var imageView: ImageView? = null

    init {
        try {
            setCommand(command)
            val root = LayoutInflater.from(getCommand()?.context).inflate(R.layout.pet_gif_view_layout, null) as LinearLayout
            getCommand()?.container?.addView(root)
            imageView = root.findViewById<ImageView>(R.id.pet_ani_engine_img)

            command.imageScaleType?.let {
                imageView?.scaleType = it
            }
            command.imageAdjustViewBounds?.let {
                imageView?.adjustViewBounds = it
            }
            // A requested size of 0 means WRAP_CONTENT, and any other value is used as pixels; for
            // example, width 0 and height 300 give a wrapping width and a 300 px height. A null
            // size throws here, and the catch below absorbs it.
            val layoutParams = LinearLayout.LayoutParams(
                if (command.requirementAssemblyWidth == 0) LinearLayout.LayoutParams.WRAP_CONTENT else command.requirementAssemblyWidth!!,
                if (command.requirementAssemblyHeight == 0) LinearLayout.LayoutParams.WRAP_CONTENT else command.requirementAssemblyHeight!!,
            )
            imageView?.layoutParams = layoutParams
        } catch (t: Exception) {

        }
    }

    /**
     * Despite returning -1, each call starts a fresh Glide GIF load into the view.
     */
    override fun getType(): Int {
        if (getCommand()?.uri != null) {
            getCommand()?.context?.let {
                Glide.with(it).asGif().load(getCommand()?.uri).into(GifDrawableTarget(imageView!!))
            }
        }
        return -1
    }

    private class GifDrawableTarget(view: ImageView) : ImageViewTarget<GifDrawable>(view) {
        override fun setResource(resource: GifDrawable?) {
            view.setImageDrawable(resource)
        }

        override fun onResourceReady(resource: GifDrawable, animation: Transition<in GifDrawable>?) {
            // The superclass sets the drawable through setResource and starts it, since
            // GifDrawable is Animatable.
            super.onResourceReady(resource, animation)
            resource.let {
                // A loop count of 0 is Glide's LOOP_INTRINSIC value, so looping follows the count
                // stored in the GIF itself.
                resource.setLoopCount(0)
            }
        }


    }
}

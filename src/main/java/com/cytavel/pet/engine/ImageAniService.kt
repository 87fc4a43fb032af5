/*
 * Loads the command's uri as a static image with Glide into an image view inflated from the GIF
 * layout and added to the command's container. Setup errors are swallowed. getType performs the
 * load only when uri, context and view are all present.
 */
package com.cytavel.pet.engine

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.cytavel.pet.model.AniCommand
import com.cytavel.pet.proxy.AniService

class ImageAniService(command: AniCommand) : AniService() {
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
            // A size of 0 becomes WRAP_CONTENT, and other values are pixel sizes; a null size
            // throws inside the try.
            val layoutParams = LinearLayout.LayoutParams(
                if (command.requirementAssemblyWidth == 0) LinearLayout.LayoutParams.WRAP_CONTENT else command.requirementAssemblyWidth!!,
                if (command.requirementAssemblyHeight == 0) LinearLayout.LayoutParams.WRAP_CONTENT else command.requirementAssemblyHeight!!,
            )
            imageView?.layoutParams = layoutParams
        } catch (t: Exception) {

        }
    }

    /**
     * Returns -1 whether or not a load was started.
     */
    override fun getType(): Int {
        if (getCommand()?.uri != null) {
            getCommand()?.context?.let {
                if (imageView != null) {
                    Glide.with(it).load(getCommand()?.uri).into(imageView!!)
                }
            }
        }
        return -1
    }
}

/*
 * A Glide target that stores each loaded bitmap in module.snapshotBitmap instead of displaying it.
 * The view must be an ImageView, or the constructor cast throws. setResource does nothing, so the
 * view's image never changes.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.ImageViewTarget

class PetLiveBottomViewModuleSnapshotSendMsgTarget constructor(private val module: PetLiveBottomViewModule, view: View) : ImageViewTarget<Bitmap>(view as ImageView) {
    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
        super.onResourceReady(resource, glideAnimation)
        module.snapshotBitmap = resource
    }

    override fun setResource(resource: Bitmap?) {
        //不需要
    }
}

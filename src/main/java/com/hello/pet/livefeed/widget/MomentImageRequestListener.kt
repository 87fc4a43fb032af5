/*
 * Implements a Glide RequestListener for Bitmap loads that stores each ready bitmap on the given
 * view. Both callbacks return false, so Glide still passes the resource or the failure on to the
 * request's target. The listener therefore observes the load and does not replace normal display.
 */
package com.hello.pet.livefeed.widget

import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

// 动态详情图片加载监听。
// 该类负责在 Glide 图片加载完成后把位图回填给当前视图。
class MomentImageRequestListener(
    private val view: PetFeedMomentDetailItemView
) : RequestListener<Bitmap> {

    override fun onResourceReady(
        resource: Bitmap?,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // A null resource also overwrites any bitmap that was set earlier.
        view.bitmap = resource
        return false
    }

    /**
     * A failed load leaves view.bitmap unchanged.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean = false
}

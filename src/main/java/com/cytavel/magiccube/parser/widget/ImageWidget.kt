/*
 * Binds an ImageViewModel to a BorderImageView. render resolves the image address and flags from
 * the template and hides the view when the address is blank. Otherwise it loads the image with
 * Glide, either straight into the view or through a custom target that lets the drawable size the
 * view. When hasEnableImageRetry() is true, render first stores the address as a view tag under
 * srcImageKey, then one of the two retry methods loads it and reissues the request from the
 * failure callback, up to three attempts in all. That tag is the shared state that lets a late
 * callback see the view was rebound to another address and stop.
 */
package com.cytavel.magiccube.parser.widget

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.parser.CubeGlobalHandlers
import com.cytavel.magiccube.utils.ContextUtils2
import com.cytavel.magiccube.utils.NodeImageUtils
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.BorderImageView

class ImageWidget(context: Context) : BaseWidget<BorderImageView>(context) {

    /**
     * Tag key on the view that holds the address being loaded. The retry methods compare against
     * it so a request for an old address stops once the widget is rebound.
     */
    val srcImageKey = -439023145

    override fun initView(): BorderImageView = viewEngine.createView(context) as BorderImageView

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        if (baseViewModel !is ImageViewModel) {
            return
        }
        val src = template.resolve(baseViewModel.src).asString()
        // A null or blank resolved address makes the view INVISIBLE rather than GONE, so it keeps
        // its place in the layout, and no load is started.
        if (src.isNullOrBlank()) {
            view.visibility = View.INVISIBLE
            return
        }
        view.visibility = View.VISIBLE
        val adjust = template.resolve(baseViewModel.adjust).asBoolean() ?: false
        if (!src.isNullOrBlank()) {
            // With adjust, the drawable's own size drives the view. adjustViewBounds is switched
            // on, and the target below sets the drawable itself, starts a GifDrawable so animated
            // images play, then calls markDirty().
            if (adjust) {
                //添加Drawable宽高适配
                view.adjustViewBounds = true
                view.scaleType = ImageView.ScaleType.FIT_XY
                // With an Activity context, the load is skipped entirely when CubeGlobalHandlers
                // reports the activity destroyed; other contexts load without that check.
                if (context is Activity) {
                    if (!CubeGlobalHandlers.isDestroyed(context)){
                        if (hasEnableImageRetry()) {
                            view?.setTag(srcImageKey, src)
                            doRenderAdjustImageByRetry(context, src, 0)
                        }else{
                            Glide.with(context)
                                    .load(src)
                                    .dontAnimate()
                                    .into(object : ImageViewTarget<Drawable>(view) {
                                        override fun setResource(resource: Drawable?) {
                                            view.setImageDrawable(resource)
                                            if (resource is GifDrawable) {
                                                resource.start()
                                            }
                                            markDirty()
                                        }
                                    })
                        }

                    }
                } else {
                    if (hasEnableImageRetry()) {
                        view?.setTag(srcImageKey, src)
                        doRenderAdjustImageByRetry(context, src, 0)
                    }else{
                        Glide.with(context)
                                .load(src)
                                .dontAnimate()
                                .into(object : ImageViewTarget<Drawable>(view) {
                                    override fun setResource(resource: Drawable?) {
                                        view.setImageDrawable(resource)
                                        if (resource is GifDrawable) {
                                            resource.start()
                                        }
                                        markDirty()
                                    }
                                })
                    }
                }
            } else {
                // Without adjust, the address and layout are passed to NodeImageUtils.applyToNode
                // for the widget's node before the plain Glide load into the view.
                NodeImageUtils.applyToNode(nodeAdapter?.node, src, baseViewModel.layout)
                if (context is Activity) {
                    if (!CubeGlobalHandlers.isDestroyed(context)) {
                        if (hasEnableImageRetry()) {
                            view.setTag(srcImageKey, src)
                            doRenderDefaultImageByRetry(context, src, 0)
                        }else{
                            Glide.with(context)
                                    .load(src)
                                    .dontAnimate()
                                    .into(view)
                        }
                    }

                } else {
                    if (hasEnableImageRetry()) {
                        view.setTag(srcImageKey, src)
                        doRenderDefaultImageByRetry(context, src, 0)
                    }else{
                        Glide.with(context)
                                .load(src)
                                .dontAnimate()
                                .into(view)
                    }
                }
            }
        }

        // This runs after the load branches, so the scale type chosen here replaces the FIT_XY set
        // for adjust. For example, adjust true with a blank fit ends with FIT_CENTER, and "cover"
        // gives CENTER_CROP. Any unrecognised value falls back to FIT_CENTER.
        val fit = template.resolve(baseViewModel.fit).asString()
        if (fit.isNullOrBlank()) {
            view.scaleType = ImageView.ScaleType.FIT_CENTER
        } else {
            view.scaleType = when (fit) {
                "aspectFit" -> ImageView.ScaleType.FIT_CENTER
                "fill" -> ImageView.ScaleType.FIT_XY
                "cover" -> ImageView.ScaleType.CENTER_CROP
                "contain" -> ImageView.ScaleType.CENTER_INSIDE
                else -> ImageView.ScaleType.FIT_CENTER
            }
        }
    }

    /*图片加载失败时重试*/
    fun doRenderDefaultImageByRetry(context: Context, src: String, retryCount: Int = 0) {
        // Each attempt first checks that the context can still render and that the view's tag
        // still holds src. A mismatch means render stored a newer address, so this chain ends.
        if (!ContextUtils2.canRender(context)) {
            return
        }
        if (view?.getTag(srcImageKey) != src) {
            return
        }

        // Trace: render calls with 0, and a failure leads to 1, then 2. A failure at 2 calls with
        // 3, which returns here without loading, so there are three requests at most.
        if (retryCount > 2) {// 最多尝试3次（retryCount = 0,1,2）
            return
        }

        Glide.with(context)
                .load(src)
                .dontAnimate()
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // Returning false lets Glide hand the resource to the target as usual.
                        return false
                    }

                    override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        // The next attempt is posted through ThreadUtils.runOnMainThread with
                        // retryCount + 1. Returning false still lets Glide report the failure to
                        // the target as usual.
                        ThreadUtils.runOnMainThread {
                            doRenderDefaultImageByRetry(context, src, retryCount + 1)
                        }
                        return false
                    }
                })
                .into(view)
    }

    /*图片（scaleType=FIT_XY）加载失败时重试*/
    fun doRenderAdjustImageByRetry(context: Context, src: String, retryCount: Int = 0) {
        // Same guards and three-attempt limit as doRenderDefaultImageByRetry. Only the target
        // differs: it applies the drawable itself, as in the adjust branch of render.
        if (!ContextUtils2.canRender(context)) {
            return
        }
        if (view?.getTag(srcImageKey) != src) {
            return
        }

        if (retryCount > 2) {// 最多尝试3次（retryCount = 0,1,2）
            return
        }

        Glide.with(context)
                .load(src)
                .dontAnimate()
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        return false
                    }

                    override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        ThreadUtils.runOnMainThread {
                            doRenderAdjustImageByRetry(context, src, retryCount + 1)
                        }
                        return false
                    }
                })
                .into(object : ImageViewTarget<Drawable>(view) {
                    override fun setResource(resource: Drawable?) {
                        // 确保重试加载的图片跟当前widget关联的图片地址没发生变化
                        if (view.getTag(srcImageKey) == src) {
                            view.setImageDrawable(resource)
                            if (resource is GifDrawable) {
                                resource.start()
                            }
                            markDirty()
                        }
                    }
                })
    }




}

/*
 * Builds Glide requests from an ImageStrategy and delivers them to an ImageView, a View background
 * or a blocking caller. Every path picks the model the same way: a non-empty imageUrl wins,
 * otherwise imageRes is loaded. Cache-only mode, placeholder and error images are then applied,
 * with a non-zero resource id taking precedence over the strategy's drawable. loadUrlInto,
 * loadResIdInto and loadStrategyInto funnel into loadWithCallbacks, while loadBitmap, loadGif,
 * loadDrawable and the two download methods block on submit().get() and return null on any
 * exception.
 */
package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import java.io.File

/**
 * ⚠️ 如果需要把地址解析成bitmap，Drawable或者Gif请调用ImageLoader2的
 * loadBitmap，loadDrawable或者loadGif方法
 */
class ImageLoader {

    companion object {

        /**
         * Any exception from Glide.with or pauseRequests is printed and swallowed, so this never
         * throws; resumeRequests undoes it.
         */
        @JvmStatic
        fun pauseRequests(context: Context) {
            try {
                Glide.with(context).pauseRequests()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun resumeRequests(context: Context) {
            try {
                Glide.with(context).resumeRequests()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Sets the result as the view's background instead of an ImageView source. Unlike
         * loadWithCallbacks, it applies no toRequestOptions, no corner radius and no listener, and
         * has no try/catch, so exceptions from Glide reach the caller.
         */
        fun loadIntoView(imageUrl: String?, imageView: View) {
            val imageTarget = BackgroundTarget(imageView)
            val imageStrategy = ImageStrategy.fromUrl(imageUrl)
            val imageUrl = imageStrategy.imageUrl
            val requestManager = Glide.with(imageView)
            // TextUtils.isEmpty treats null and "" alike, so both fall through to imageRes.
            val requestBuilder = if (TextUtils.isEmpty(imageUrl)) {
                requestManager.load(imageStrategy.imageRes)
            } else {
                requestManager.load(imageUrl)
            }
            // When isCacheOnly is true the request is served from cache only and fails on a miss.
            requestBuilder.onlyRetrieveFromCache(imageStrategy.isCacheOnly)
            // A non-zero placeholder id wins; only at 0 is the strategy's placeholderDrawable
            // used, and if that is null too, no placeholder is set.
            if (imageStrategy.placeholder != 0) {
                requestBuilder.placeholder(imageStrategy.placeholder)
            } else {
                imageStrategy.strategy?.placeholderDrawable?.let {
                    requestBuilder.placeholder(it)
                }
            }
            // A non-zero errorRes is the error image. A value of 0 falls back to the strategy's
            // errorDrawable.
            if (imageStrategy.errorRes != 0) {
                requestBuilder.error(imageStrategy.errorRes)
            } else {
                imageStrategy.strategy?.errorDrawable?.let {
                    requestBuilder.error(it)
                }
            }
            requestBuilder.into(imageTarget)
        }

        fun loadUrlInto(url: String?, imageView: ImageView) {
            val imageStrategy = ImageStrategy.fromUrl(url)
            loadStrategyInto(imageStrategy, imageView)
        }

        fun loadResIdInto(resId: Int, imageView: ImageView) {
            val imageStrategy = ImageStrategy.fromResource(resId)
            loadStrategyInto(imageStrategy, imageView)
        }

        /**
         * Calls loadWithCallbacks with both callbacks null, so no listener is attached.
         */
        fun loadStrategyInto(imageStrategy: ImageStrategy, imageView: ImageView) {
            loadWithCallbacks(imageStrategy, imageView)
        }

        /**
         * Main view loader, with the same model, cache-only, placeholder and error steps as
         * loadIntoView. Those steps run after toRequestOptions has been applied, and the result
         * goes into an ImageViewTarget2. Every exception is printed and dropped, and the exception
         * is not passed to onFailed.
         */
        fun loadWithCallbacks(
                imageStrategy: ImageStrategy,
                imageView: ImageView,
                onFailed: (() -> Unit)? = null,
                onReady: (() -> Unit)? = null) {
            try {
                // The strategy's cornersRadius is handed to the target, not to the request
                // options.
                val imageTarget = ImageTargets.ImageViewTarget2(imageView, imageStrategy.cornersRadius)
                val imageUrl = imageStrategy.imageUrl
                val requestManager = Glide.with(imageView)
                val requestBuilder = if (TextUtils.isEmpty(imageUrl)) {
                    requestManager.load(imageStrategy.imageRes)
                } else {
                    requestManager.load(imageUrl)
                }
                requestBuilder.apply(imageStrategy.toRequestOptions())
                requestBuilder.onlyRetrieveFromCache(imageStrategy.isCacheOnly)
                if (imageStrategy.placeholder != 0) {
                    requestBuilder.placeholder(imageStrategy.placeholder)
                } else {
                    imageStrategy.strategy?.placeholderDrawable?.let {
                        requestBuilder.placeholder(it)
                    }
                }
                if (imageStrategy.errorRes != 0) {
                    requestBuilder.error(imageStrategy.errorRes)
                } else {
                    imageStrategy.strategy?.errorDrawable?.let {
                        requestBuilder.error(it)
                    }
                }
                // A listener is added only when at least one callback is given. Its hooks return
                // false, so Glide still hands the resource or error drawable to the target.
                if (onFailed != null || onReady != null) {
                    requestBuilder.addListener(FunctionRequestListener(onFailed, onReady))
                }
                requestBuilder.into(imageTarget)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Reads only from Glide's cache and never from the network. It returns the cached file, or
         * null on a miss or any failure. get() blocks the caller; Glide rejects it on the main
         * thread, which ends here as null.
         */
        fun downloadFile(imageUrl: String, context: Context): File? {
            return try {
                Glide.with(context).downloadOnly().load(imageUrl).onlyRetrieveFromCache(true).submit().get()
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Same as downloadFile, but it may fetch over the network when the file is not cached. It
         * still blocks and returns null on failure.
         */
        fun downloadFileBlocking(imageUrl: String, context: Context): File? {
            return try {
                Glide.with(context).downloadOnly().load(imageUrl).submit().get()
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Blocking Bitmap variant of the loadWithCallbacks setup. With no visible target, the
         * placeholder and error images are never shown. A failed load makes get() throw, so the
         * result is null, not the error image.
         */
        fun loadBitmap(imageStrategy: ImageStrategy, context: Context): Bitmap? {
            return try {
                val imageUrl = imageStrategy.imageUrl
                val requestBuilder = if (TextUtils.isEmpty(imageUrl)) {
                    Glide.with(context).asBitmap().load(imageStrategy.imageRes)
                } else {
                    Glide.with(context).asBitmap().load(imageUrl)
                }
                requestBuilder.apply(imageStrategy.toRequestOptions())
                requestBuilder.onlyRetrieveFromCache(imageStrategy.isCacheOnly)
                if (imageStrategy.placeholder != 0) {
                    requestBuilder.placeholder(imageStrategy.placeholder)
                } else {
                    imageStrategy.strategy?.placeholderDrawable?.let {
                        requestBuilder.placeholder(it)
                    }
                }
                if (imageStrategy.errorRes != 0) {
                    requestBuilder.error(imageStrategy.errorRes)
                } else {
                    imageStrategy.strategy?.errorDrawable?.let {
                        requestBuilder.error(it)
                    }
                }
                requestBuilder.submit().get() as Bitmap
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Same blocking pattern as loadBitmap, decoded with asGif; data that is not a GIF fails to
         * decode and yields null.
         */
        fun loadGif(imageStrategy: ImageStrategy, context: Context): GifDrawable? {
            return try {
                val imageUrl = imageStrategy.imageUrl
                val requestBuilder = if (TextUtils.isEmpty(imageUrl)) {
                    Glide.with(context).asGif().load(imageStrategy.imageRes)
                } else {
                    Glide.with(context).asGif().load(imageUrl)
                }
                requestBuilder.apply(imageStrategy.toRequestOptions())
                requestBuilder.onlyRetrieveFromCache(imageStrategy.isCacheOnly)
                if (imageStrategy.placeholder != 0) {
                    requestBuilder.placeholder(imageStrategy.placeholder)
                } else {
                    imageStrategy.strategy?.placeholderDrawable?.let {
                        requestBuilder.placeholder(it)
                    }
                }
                if (imageStrategy.errorRes != 0) {
                    requestBuilder.error(imageStrategy.errorRes)
                } else {
                    imageStrategy.strategy?.errorDrawable?.let {
                        requestBuilder.error(it)
                    }
                }
                requestBuilder.submit().get() as GifDrawable
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Without asBitmap or asGif, Glide chooses the Drawable type, such as a GifDrawable for an
         * animated GIF or a BitmapDrawable otherwise.
         */
        fun loadDrawable(imageStrategy: ImageStrategy, context: Context): Drawable? {
            return try {
                val imageUrl = imageStrategy.imageUrl
                val requestBuilder = if (TextUtils.isEmpty(imageUrl)) {
                    Glide.with(context).load(imageStrategy.imageRes)
                } else {
                    Glide.with(context).load(imageUrl)
                }
                requestBuilder.apply(imageStrategy.toRequestOptions())
                requestBuilder.onlyRetrieveFromCache(imageStrategy.isCacheOnly)
                if (imageStrategy.placeholder != 0) {
                    requestBuilder.placeholder(imageStrategy.placeholder)
                } else {
                    imageStrategy.strategy?.placeholderDrawable?.let {
                        requestBuilder.placeholder(it)
                    }
                }
                if (imageStrategy.errorRes != 0) {
                    requestBuilder.error(imageStrategy.errorRes)
                } else {
                    imageStrategy.strategy?.errorDrawable?.let {
                        requestBuilder.error(it)
                    }
                }
                requestBuilder.submit().get() as Drawable
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Adapts the two optional lambdas to Glide's RequestListener<Drawable>. Neither lambda
         * gets the resource, model or exception.
         */
        private class FunctionRequestListener(
                private val onFailed: (() -> Unit)?,
                private val onReady: (() -> Unit)?
                ) : RequestListener<Drawable> {
            /**
             * Delegates to onDrawableReady, which ignores every argument and only fires onReady.
             */
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                return onDrawableReady(resource, model, target, dataSource, isFirstResource)
            }

            /**
             * Also reached on a cache miss when isCacheOnly is true. Returning false leaves the
             * error drawable to the target.
             */
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                onFailed?.invoke()
                return false
            }

            fun onDrawableReady(drawable: Drawable, model: Any, target: Target<Drawable>, source: DataSource, isFirstResource: Boolean): Boolean {
                onReady?.invoke()
                return false
            }
        }

        /**
         * Writes the loaded drawable to View.background. Its failure and clearing callbacks do
         * nothing, so the error drawable passed to onLoadFailed is not shown and the old
         * background stays.
         */
        private class BackgroundTarget(private val view: View) : CustomViewTarget<View, Drawable>(view) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // The transition is ignored, so the drawable replaces the background at once.
                view.background = resource
            }

            override fun onLoadFailed(drawable: Drawable?) {
            }

            override fun onResourceCleared(placeholder: Drawable?) {
            }

        }

    }
}

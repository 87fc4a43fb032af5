/*
 * Configures the app-wide Glide instance. @GlideModule lets Glide's annotation processor generate
 * code that calls applyOptions before the singleton is built, and registerComponents afterwards.
 * The options prefer ARGB_8888 decoding, size memory caches for one screen at half the default
 * ceiling, and use a 100 MiB internal disk cache. The GlideUrl-to-InputStream loader is replaced
 * so network fetches go through GlideUrlLoaders.
 */
package com.cytavel.imageloader

import android.app.Application
import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import java.io.InputStream

@GlideModule
class ImageLoaderGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val requestOptions = RequestOptions()
        ApplicationHolder.init(context.applicationContext as Application)
        requestOptions.format(DecodeFormat.PREFER_ARGB_8888)
        builder.setDefaultRequestOptions(requestOptions)
        // setMaxSizeMultiplier(0.5f) caps the memory cache plus the bitmap pool at half of the
        // app's memory class; setMemoryCacheScreens(1F) sizes the cache for one screen of pixels.
        val calculator = MemorySizeCalculator.Builder(context).setMaxSizeMultiplier(0.5f).setMemoryCacheScreens(1F).build()
        builder.setMemoryCache(LruResourceCache(calculator.memoryCacheSize.toLong())).setBitmapPool(LruBitmapPool(calculator.bitmapPoolSize.toLong()))
        // 100L * 1024 * 1024 = 104,857,600 bytes. The directory name differs from Glide's default
        // one, so files in that default directory are not read.
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, "image_manager_disk_cache_new", 100L * 1024 * 1024))
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        registry.replace(GlideUrl::class.java, InputStream::class.java, GlideUrlLoaders.GlideUrlLoaderFactory())
    }
}

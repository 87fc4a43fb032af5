package com.cytavel.imageloader

import android.app.Application
import android.content.Context
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.GlideBuilder
import com.bumptech.glideMock.Registry
import com.bumptech.glideMock.load.DecodeFormat
import com.bumptech.glideMock.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glideMock.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glideMock.load.engine.cache.LruResourceCache
import com.bumptech.glideMock.load.engine.cache.MemorySizeCalculator
import com.bumptech.glideMock.load.model.GlideUrl
import com.bumptech.glideMock.module.AppGlideModule
import com.bumptech.glideMock.request.RequestOptions
import java.io.InputStream

class ImageLoaderGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val requestOptions = RequestOptions()
        // ApplicationHolder is set up from inside Glide's option setup, so this runs when Glide
        // first builds itself rather than at app start.
        ApplicationHolder.init(context.applicationContext as Application)
        // ARGB_8888 takes 4 bytes per pixel, so a 1000×1000 image decodes to 4,000,000 bytes.
        requestOptions.format(DecodeFormat.PREFER_ARGB_8888)
        builder.setDefaultRequestOptions(requestOptions)
        val calculator = MemorySizeCalculator.Builder(context).c(0.5f).a(1F).a()
        builder.setMemoryCache(LruResourceCache(calculator.a().toLong())).setBitmapPool(LruBitmapPool(calculator.b().toLong()))
        // Disk cache cap is 100L * 1024 * 1024 = 104,857,600 bytes. The Long literal keeps the
        // product in Long. The folder name differs from Glide's default one, so entries stay apart
        // from it.
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, "image_manager_disk_cache_new", 100L * 1024 * 1024))
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        registry.c(GlideUrl::class.java, InputStream::class.java, GlideUrlLoaders.GlideUrlLoaderFactory())
    }
}

package com.cytavel.imageloader

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.HttpUrlFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import java.io.InputStream

/**
 * Fetches URLs over HTTP and caches them under CacheKeyGlideUrl's key, so a signed URL whose
 * Expires, Signature or OSSAccessKeyId changes still finds its cached image. The timeout option
 * always holds a value (its default when unset).
 */
class GlideUrlLoaders : ModelLoader<GlideUrl, InputStream> {

    override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
        return ModelLoader.LoadData(CacheKeyGlideUrl(model), HttpUrlFetcher(model, options.get(HttpGlideUrlLoader.TIMEOUT)!!))
    }

    override fun handles(model: GlideUrl): Boolean = true

    class GlideUrlLoaderFactory : ModelLoaderFactory<GlideUrl, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> = GlideUrlLoaders()

        override fun teardown() {
        }
    }
}

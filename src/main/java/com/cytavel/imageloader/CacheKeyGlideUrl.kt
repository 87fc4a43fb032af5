/*
 * Wraps a GlideUrl so Glide caches it under a key that ignores time-limited signing parameters.
 * The lazily built key keeps the scheme, authority, path and every other query parameter, but
 * drops Expires, Signature and OSSAccessKeyId, so one image signed at different times maps to one
 * cache entry. The request itself still uses the full URL and the copied headers.
 */
package com.cytavel.imageloader

import android.net.Uri
import android.text.TextUtils
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.LazyHeaders

class CacheKeyGlideUrl(glideUrl: GlideUrl) : GlideUrl(glideUrl.toStringUrl(), glideUrl.headers.toHeaders()) {

    companion object {
        fun Map<String, String>.toHeaders(): Headers {
            val builder = LazyHeaders.Builder()
            entries.forEach { builder.addHeader(it.key, it.value) }
            return builder.build()
        }
    }

    private val cacheKeyLazy = lazy {
        val originUrl = toStringUrl()
        val uri = Uri.parse(originUrl)
        val builder = Uri.Builder()
        builder.scheme(uri.scheme).authority(uri.authority).path(uri.path)
        uri.queryParameterNames
                ?.asSequence()
                ?.filter { // 过滤掉实时url的参数字段
                    !TextUtils.equals("Expires", it) && !TextUtils.equals("Signature", it) && !TextUtils.equals("OSSAccessKeyId", it)
                }?.forEach { // 添加正常的参数
                    builder.appendQueryParameter(it, uri.getQueryParameter(it))
                }
        builder.build().toString()
    }

    private val strippedCacheKey: String by cacheKeyLazy

    override fun getCacheKey(): String {
        return strippedCacheKey
    }
}

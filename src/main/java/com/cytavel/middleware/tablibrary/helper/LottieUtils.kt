/*
 * Loads Lottie animations from a URL into a LottieAnimationView and builds the cache key for that
 * download. loadUrlCache starts the fetch with a key from buildCacheKey. On success it sets the
 * composition, applies the repeat count and plays; on failure it calls failCallback.
 * loadAnimationSimple wraps it to request an endless loop with no end callback.
 */
@file:JvmName("LottieUtils")

package com.cytavel.middleware.tablibrary.helper

import android.animation.Animator
import android.animation.ValueAnimator
import android.net.Uri
import android.text.TextUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask

fun LottieAnimationView.loadUrlCache(
    url: String?, failCallback: () -> Unit,
    count: Int = -1, callback: (() -> Unit)? = null
): LottieTask<LottieComposition>? {
    // A null URL starts no request and does not call failCallback either.
    if (url == null) {
        return null
    }
    try {
        // The task is returned only from this path; a thrown exception runs failCallback and then
        // falls through to the null at the end.
        return LottieCompositionFactory.fromUrl(context, url, buildCacheKey(url)).apply {
            addListener(LottieListener { result ->
                this@loadUrlCache.setComposition(result)
                // count goes straight to repeatCount, so the default -1, which equals
                // ValueAnimator.INFINITE, loops forever.
                this@loadUrlCache.repeatCount = count
                this@loadUrlCache.playAnimation()
                // The listener removes itself after the first end, so callback runs once and
                // listeners do not pile up across loads. An infinite loop never ends, so no
                // listener is added for it.
                if (count != ValueAnimator.INFINITE) this@loadUrlCache.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        callback?.invoke()
                        this@loadUrlCache.removeAnimatorListener(this)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })
            })
            // This listener is set on the view and only logs; the task's own failure listener
            // below is what notifies the caller.
            this@loadUrlCache.setFailureListener { throwable -> throwable.printStackTrace() }
            addFailureListener(LottieListener { result ->
                result.printStackTrace()
                failCallback.invoke()
            })
        }
    } catch (e: Exception) {
        failCallback.invoke()
    }
    return null
}

fun LottieAnimationView.loadAnimationSimple(
    url: String?,
    failCallback: () -> Unit
): LottieTask<LottieComposition>? {
    // With no callback and an infinite count, the caller hears only about failures, never about
    // playback ending.
    val task = loadUrlCache(
            url, failCallback,
            count = -1
    )
    return task
}

// Drops the signing parameters so the cache key stays stable for the same resource
fun buildCacheKey(url: String): String {
    return url.run {
        val parse = Uri.parse(this)
        val cacheKeyBuilder = Uri.Builder()
        cacheKeyBuilder.scheme(parse.scheme).authority(parse.authority).path(parse.path)
        parse.queryParameterNames.forEach { key ->
            if (!TextUtils.equals("Expires", key) && !TextUtils.equals(
                            "Signature",
                            key
                    ) && !TextUtils.equals("OSSAccessKeyId", key)
            ) {
                cacheKeyBuilder.appendQueryParameter(key, parse.getQueryParameter(key))
            }
        }
        cacheKeyBuilder.build().toString()
    }
}

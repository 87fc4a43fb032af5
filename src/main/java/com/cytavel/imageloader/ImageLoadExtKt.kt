/*
 * Kotlin shorthands over the loaders. Each ImageView.load overload hands a URL, resource id or
 * ImageStrategy to ImageLoader's view methods, and the fallback overloads first wrap their input
 * with ImageStrategy.Builder2 and reuse the strategy overload. The ImageStrategy extensions return
 * ImageLoader2's Drawable, Bitmap or GifDrawable Observables for a given Context.
 */
package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import io.reactivex.Observable

/**
 * ⚠️ 如果需要把地址解析成bitmap，Drawable或者Gif请调用ImageLoader2的
 * loadBitmap，loadDrawable或者loadGif方法
 */

fun ImageView.load(url: String?) {
    ImageLoader.loadUrlInto(url, this)
}

fun ImageView.load(id: Int) {
    ImageLoader.loadResIdInto(id, this)
}

fun ImageView.load(imageStrategy: ImageStrategy) {
    ImageLoader.loadStrategyInto(imageStrategy, this)
}

/**
 * Ends in ImageLoader.loadStrategyInto, so exceptions are caught and printed there.
 */
fun ImageView.load(url: String?, fallback: FallbackDrawables) {
    this.load(ImageStrategy.Builder2(url, fallback).build())
}

fun ImageView.load(resId: Int, fallback: FallbackDrawables) {
    this.load(ImageStrategy.Builder2(resId, fallback).build())
}

fun ImageStrategy.toDrawableObservable(context: Context): Observable<Drawable> {
    return ImageLoader2.loadDrawable(this, context)
}

fun ImageStrategy.toBitmapObservable(context: Context): Observable<Bitmap> {
    return ImageLoader2.loadBitmap(this, context)
}

fun ImageStrategy.toGifObservable(context: Context): Observable<GifDrawable> {
    return ImageLoader2.loadGif(this, context)
}

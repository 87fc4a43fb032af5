/*
 * Wraps ImageLoader's drawable, bitmap and GIF loads in RxJava Observables. Each public method
 * emits this object, moves the subscription onto the io scheduler, and maps the object to the
 * result of the matching ImageLoader call. That call therefore runs on an io thread instead of the
 * thread that subscribes.
 */
package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.resource.gif.GifDrawable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object ImageLoader2 {
    @JvmStatic
    fun loadDrawable(strategy: ImageStrategy, context: Context): Observable<Drawable> = Observable.just(this).subscribeOn(Schedulers.io()).map({ imageLoader ->
        drawableOnIo(strategy, context, imageLoader) })

    private fun drawableOnIo(strategy: ImageStrategy, context: Context, imageLoader: ImageLoader2): Drawable {
        // A null result makes the !! throw a NullPointerException, which map passes to the
        // subscriber as onError instead of an item.
        return ImageLoader.loadDrawable(strategy, context)!!
    }

    @JvmStatic
    fun loadBitmap(strategy: ImageStrategy, context: Context): Observable<Bitmap> = Observable.just(this).subscribeOn(Schedulers.io()).map({ imageLoader ->
        bitmapOnIo(strategy, context, imageLoader)
    })

    private fun bitmapOnIo(strategy: ImageStrategy, context: Context, imageLoader: ImageLoader2): Bitmap {
        return ImageLoader.loadBitmap(strategy, context)!!
    }

    @JvmStatic
    fun loadGif(strategy: ImageStrategy, context: Context): Observable<GifDrawable> = Observable.just(this).subscribeOn(Schedulers.io()).map({ imageLoader ->
        gifOnIo(strategy, context, imageLoader)
    })

    private fun gifOnIo(strategy: ImageStrategy, context: Context, imageLoader: ImageLoader2): GifDrawable {
        return ImageLoader.loadGif(strategy, context)!!
    }
}

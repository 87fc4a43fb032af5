package com.cytavel.magiccube.utils

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.provider.MediaStore

/**
 * Saves a card's image into the device's pictures.
 */
object ImageSaveUtils {

    /** Saves the bitmap as a PNG in the gallery and tells the callback on the main thread. */
    @JvmStatic
    fun saveImage(activity: Activity, bitmap: Bitmap?, callback: (Boolean) -> Unit) {
        if (bitmap == null) {
            ThreadUtils.runOnMainThread { callback(false) }
            return
        }
        ThreadUtils.execute {
            val saved = try {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, "card_${System.currentTimeMillis()}.png")
                    put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                }
                val resolver = activity.contentResolver
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                uri != null && resolver.openOutputStream(uri)?.use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                } == true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            ThreadUtils.runOnMainThread { callback(saved) }
        }
    }
}

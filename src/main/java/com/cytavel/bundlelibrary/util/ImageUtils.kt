package com.cytavel.bundlelibrary.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException

object ImageUtils {

    /**
     * Reads the image at the path, scales it so its longer side is at most maxSize pixels and
     * returns it as Base64 JPEG.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun encodeImage(path: String?, maxSize: Int): String {
        val bitmap = BitmapFactory.decodeFile(path) ?: throw FileNotFoundException("no image at $path")
        val longer = maxOf(bitmap.width, bitmap.height)
        val scaled = if (longer > maxSize) {
            Bitmap.createScaledBitmap(bitmap, bitmap.width * maxSize / longer, bitmap.height * maxSize / longer, true)
        } else bitmap
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}

// Stand-in for the maker's image-crop library (com.cheyaoshi.cropimage), which no registry serves: crops the picture
// itself (the centre at the asked aspect, scaled down to the asked largest size) off the main thread, writes it to
// the output and answers the activity on the main thread under REQUEST_CROP (cancelled when the source can't be read).
package com.cheyaoshi.cropimage

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import java.io.FileOutputStream

class Crop private constructor() {

    private var source: Uri? = null
    private var output: Uri? = null
    private var aspectX = 0
    private var aspectY = 0
    private var maxWidth = 0
    private var maxHeight = 0

    fun with(source: Uri?): Crop = apply { this.source = source }

    fun output(output: Uri?): Crop = apply { this.output = output }

    fun withAspect(x: Int, y: Int): Crop = apply { aspectX = x; aspectY = y }

    fun withMaxSize(width: Int, height: Int): Crop = apply { maxWidth = width; maxHeight = height }

    /** Crops the source into the output; the answer comes to [activity]'s onActivityResult under [REQUEST_CROP]. */
    fun start(activity: Activity) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val done = try {
                crop(activity)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            main.post { answer(activity, if (done) Activity.RESULT_OK else Activity.RESULT_CANCELED) }
        }.start()
    }

    private fun crop(activity: Activity): Boolean {
        val resolver = activity.contentResolver
        val picture = resolver.openInputStream(source ?: return false)?.use { BitmapFactory.decodeStream(it) } ?: return false
        var width = picture.width
        var height = picture.height
        if (aspectX > 0 && aspectY > 0) {
            // the largest centred part at aspectX:aspectY
            if (width.toLong() * aspectY > height.toLong() * aspectX) width = height * aspectX / aspectY
            else height = width * aspectY / aspectX
        }
        var cropped = Bitmap.createBitmap(picture, (picture.width - width) / 2, (picture.height - height) / 2, width, height)
        val scale = minOf(
            if (maxWidth > 0) maxWidth.toFloat() / width else 1f,
            if (maxHeight > 0) maxHeight.toFloat() / height else 1f
        )
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, maxOf(1, (width * scale).toInt()), maxOf(1, (height * scale).toInt()), true)
        }
        val target = output ?: return false
        val format = if (target.path?.endsWith(".png", true) == true) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        val out = if (target.scheme == "file") FileOutputStream(target.path) else resolver.openOutputStream(target) ?: return false
        out.use { cropped.compress(format, 90, it) }
        return true
    }

    private fun answer(activity: Activity, resultCode: Int) {
        if (activity.isDestroyed) return
        val data = Intent().putExtra(MediaStore.EXTRA_OUTPUT, output).setData(output)
        val onResult = Activity::class.java.getDeclaredMethod("onActivityResult",
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java)
        onResult.isAccessible = true
        onResult.invoke(activity, REQUEST_CROP, resultCode, data)
    }

    companion object {
        const val REQUEST_CROP = 6709

        @JvmStatic
        fun getInstance(): Crop = Crop()
    }
}

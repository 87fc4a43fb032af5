// Stand-in for the maker's image-crop library (com.cheyaoshi.cropimage), which no registry serves: the crop request the app builds (source, output, aspect, size), handed to the system's crop screen.
package com.cheyaoshi.cropimage

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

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

    /** Opens the crop screen; its answer comes to [activity] under [REQUEST_CROP]. */
    fun start(activity: Activity) {
        val intent = Intent("com.android.camera.action.CROP")
            .setDataAndType(source, "image/*")
            .putExtra("crop", "true")
            .putExtra("aspectX", aspectX)
            .putExtra("aspectY", aspectY)
            .putExtra("outputX", maxWidth)
            .putExtra("outputY", maxHeight)
            .putExtra(MediaStore.EXTRA_OUTPUT, output)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, REQUEST_CROP)
    }

    companion object {
        const val REQUEST_CROP = 6709

        @JvmStatic
        fun getInstance(): Crop = Crop()
    }
}

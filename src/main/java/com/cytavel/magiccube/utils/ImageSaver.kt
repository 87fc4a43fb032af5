package com.cytavel.magiccube.utils

import android.content.Context
import java.io.File

object ImageSaver {
    /** The folder where cards keep their images. */
    @JvmStatic
    fun getCachePath(context: Context): String =
        File(context.cacheDir, "magiccube_images").apply { mkdirs() }.absolutePath
}

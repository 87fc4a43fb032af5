package com.hello.pet.support.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.IOException

/**
 * Pictures into the device's gallery; sounds played from a URL.
 */
object MediaUtils {

    /**
     * Plays the sound at [url] once, releasing its player when it ends or fails; the player.
     */
    @JvmStatic
    fun playMedia(context: Context, url: String): MediaPlayer {
        return MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
            setOnPreparedListener { it.start() }
            setOnCompletionListener { it.release() }
            setOnErrorListener { player, _, _ -> player.release(); true }
            setDataSource(context, Uri.parse(url))
            prepareAsync()
        }
    }

    /**
     * Writes [bitmap] into the gallery as [fileName], under the Pictures folder or its [folder]
     * ("" for Pictures itself), in the [format] of [Bitmap.CompressFormat] by its index (0 JPEG,
     * 1 PNG, 2 WEBP). The picture's gallery Uri; null when it can't be written.
     */
    @JvmStatic
    fun saveBitmapToGallery(bitmap: Bitmap, context: Context, fileName: String, folder: String, format: Int): Uri? {
        val compressFormat = Bitmap.CompressFormat.values()[format]
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, when (compressFormat) {
                Bitmap.CompressFormat.JPEG -> "image/jpeg"
                Bitmap.CompressFormat.PNG -> "image/png"
                else -> "image/webp"
            })
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH,
                    if (folder.isEmpty()) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_PICTURES + File.separator + folder)
            }
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        return try {
            val written = resolver.openOutputStream(uri)?.use { bitmap.compress(compressFormat, 100, it) } ?: false
            if (!written) throw IOException("can't write $uri")
            uri
        } catch (e: Exception) {
            resolver.delete(uri, null, null)
            null
        }
    }
}

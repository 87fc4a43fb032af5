package com.pet.circle.main.photo

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Downloads a picture a page is opened with into the app's picture cache.
 */
object ImageDownloader {

    /** The cache folder, under the app's external files. */
    const val cacheImgPath = "PostCardImage"

    /** Told where the downloaded picture is, or null when the download failed. */
    interface DownloadFinishListener {
        fun downloadFinish(path: String?)
    }

    private val client by lazy { OkHttpClient() }

    fun downloadImage(context: Context, url: String?, listener: DownloadFinishListener) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val path = try {
                val dir = File(context.getExternalFilesDir("")?.absolutePath ?: context.filesDir.absolutePath, cacheImgPath)
                dir.mkdirs()
                val file = File(dir, "img_${System.currentTimeMillis()}.jpg")
                client.newCall(Request.Builder().url(url ?: "").build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) null
                    else {
                        file.outputStream().use { body.byteStream().copyTo(it) }
                        file.absolutePath
                    }
                }
            } catch (e: Exception) {
                null
            }
            main.post { listener.downloadFinish(path) }
        }.start()
    }
}

package com.cytavel.userbundle.business.versionupdate.command

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.android.component.logger.core.HLog
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Downloads a file (the new version's APK) into the app's download folder on its own thread,
 * telling its listener on the main thread when it starts, how far it got, and the file at the end
 * or its failure. A cancelled download tells nothing.
 */
class DownloadFileCommandImpl(
    context: Context,
    private val title: String,
    private val description: String,
    private val fileName: String,
    private val url: String
) {

    /** The download's progress, as its page shows it. */
    interface OnDownloadUpdateListener {
        fun onDownloadStart()

        fun onProgress(downloadId: Int, bytesWritten: Int, totalBytesWritten: Int)

        /** The downloaded file. */
        fun setApkFile(apkFile: File)

        /** The download failed: an error answer, a lost connection or a file that can't be written. */
        fun onDownloadFailed()
    }

    private val folder = File(context.getExternalFilesDir(null) ?: context.filesDir, "download")
    private val main = Handler(Looper.getMainLooper())
    private var listener: OnDownloadUpdateListener? = null
    private var call: okhttp3.Call? = null

    fun setOnDownloadUpdateListener(listener: OnDownloadUpdateListener?) {
        this.listener = listener
    }

    fun execute() {
        HLog.log("download", "$title: $description")
        val downloadId = url.hashCode()
        val current = OkHttpClient().newCall(Request.Builder().url(url).build())
        call = current
        main.post { listener?.onDownloadStart() }
        Thread {
            try {
                current.execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
                    val body = response.body() ?: throw IOException("no body")
                    folder.mkdirs()
                    val file = File(folder, fileName)
                    val total = body.contentLength().toInt()
                    var written = 0
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                written += read
                                val soFar = written
                                main.post { listener?.onProgress(downloadId, soFar, total) }
                            }
                        }
                    }
                    if (response.isSuccessful) main.post { listener?.setApkFile(file) }
                }
            } catch (e: Exception) {
                HLog.log("download", "failed: $e")
                main.post { listener?.onDownloadFailed() }
            }
        }.start()
    }

    fun cancel() {
        call?.cancel()
        listener = null
    }
}

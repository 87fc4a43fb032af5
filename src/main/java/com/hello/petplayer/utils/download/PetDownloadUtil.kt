/*
 * Fetches a URL asynchronously with one shared OkHttp client and streams its body to a file named
 * after the URL. download builds the request, keeps the call so cancel can reach it, and enqueues
 * it. The callback writes the body in 8 KiB chunks and reports percent along the way. It ends with
 * either the absolute path or a failure. Only the latest call is kept, so cancel acts on the most
 * recent download.
 */
package com.hello.petplayer.utils.download

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads one file at a time into a folder, telling its listener the progress in percent, then
 * the saved file's path or the failure. Callbacks come on the download's own thread.
 */
class PetDownloadUtil private constructor() {

    interface OnDownloadListener {
        fun onDownloadSuccess(filePath: String)
        fun onDownloading(progress: Int)
        fun onDownloadFailed()
    }

    private val client = OkHttpClient()
    @Volatile
    private var call: Call? = null

    /** Downloads [url] into the folder [path], named after the URL's last path segment. */
    fun download(url: String, path: String, listener: OnDownloadListener) {
        // A malformed URL fails at once, on the calling thread, before any call is made.
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            listener.onDownloadFailed()
            return
        }
        val name = request.url().pathSegments().lastOrNull { it.isNotEmpty() } ?: "download"
        val newCall = client.newCall(request)
        call = newCall
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onDownloadFailed()
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val body = it.body()
                    if (!it.isSuccessful || body == null) {
                        listener.onDownloadFailed()
                        return
                    }
                    val file = File(path, name)
                    try {
                        file.parentFile?.mkdirs()
                        val total = body.contentLength()
                        var read = 0L
                        body.byteStream().use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n < 0) break
                                    output.write(buffer, 0, n)
                                    read += n
                                    // Progress is sent only when the server gives a length. 4096
                                    // of 16384 bytes reports 25. An unknown length (-1) sends no
                                    // progress.
                                    if (total > 0) listener.onDownloading((read * 100 / total).toInt())
                                }
                            }
                        }
                    } catch (e: IOException) {
                        // The partly written file is removed, so a broken download leaves no
                        // partial file behind.
                        file.delete()
                        listener.onDownloadFailed()
                        return
                    }
                    listener.onDownloadSuccess(file.absolutePath)
                }
            }
        })
    }

    /** Stops the download under way; its listener hears a failure. */
    fun cancel() {
        // Cancelling makes the enqueued call fail. The failure arrives in onFailure or as an
        // IOException while the body is read.
        call?.cancel()
    }

    companion object {
        /**
         * Created on first use. getInstance always returns this one instance.
         */
        private val shared by lazy { PetDownloadUtil() }

        @JvmStatic
        fun getInstance(): PetDownloadUtil = shared
    }
}

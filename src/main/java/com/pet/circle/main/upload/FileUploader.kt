package com.pet.circle.main.upload

import android.content.Context
import android.util.Base64
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.cytavel.userbundle.api.ServiceLocator
import java.io.File
import java.io.IOException

/**
 * Uploads a local file (an image, a voice or a video of a message) through the platform's file
 * upload and tells the listener where it is served.
 */
object FileUploader {

    /**
     * Uploads the file at [path] into the folder [suffix] on a background thread; the listener hears
     * on that thread.
     */
    fun uploadFileWithSuffix(context: Context, suffix: String, path: String, listener: UploadStateListener) {
        Thread {
            try {
                val file = File(path)
                val size = file.length()
                listener.onUploadProgress(0, size, 0)
                val content = Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
                val response = ServiceLocator.createPlatformService(FileUploadService::class.java)
                    .uploadFile(FileUploadRequest("$suffix/${file.name}", 0, content))
                    .blockingFirst()
                val url = response.data?.url
                if (response.isSuccess && !url.isNullOrEmpty()) {
                    listener.onUploadProgress(size, size, 100)
                    listener.uploadSuccess(url)
                } else {
                    listener.uploadFailure(IOException(response.msg ?: "upload failed"))
                }
            } catch (e: Exception) {
                listener.uploadFailure(e)
            }
        }.start()
    }
}

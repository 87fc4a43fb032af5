package com.pet.circle.main.upload

import android.content.Context
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.pet.circle.main.api.PostCardService
import com.pet.circle.main.model.OssConfigModel
import com.pet.circle.main.model.OssConfigRequest
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Uploads the circle's files: into the folder the server configures for them (kept by
 * [updateConfig]), under the folder of the kind of file.
 */
class UploadClient private constructor() {

    @Volatile
    var config: OssConfigModel? = null
        private set

    /** Asks the server again where the circle's uploads go. */
    fun updateConfig() {
        GlobalScope.launch {
            val response = PostCardService.instance().getOssConfig(OssConfigRequest()).awaitHiResponse()
            if (response.isSuccess) {
                config = response.data
            }
        }
    }

    /** Uploads the file at [path] into folder [dir]; [listener] hears on a background thread. */
    fun upload(context: Context, dir: String, path: String, listener: UploadStateListener) {
        val folder = config?.folder
        val suffix = if (folder.isNullOrEmpty()) dir else "$folder/$dir"
        FileUploader.uploadFileWithSuffix(context, suffix, path, listener)
    }

    companion object {
        private val instance = UploadClient()

        fun getInstance(): UploadClient = instance
    }
}

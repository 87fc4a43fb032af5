/*
 * Implements the router's post card upload service by handing each file to the shared
 * UploadClient, so files uploaded through this service land under the server-configured folder
 * just like the circle's own.
 */
package com.pet.circle.main.service

import android.content.Context
import com.cytavel.routerprotocol.service.postcard.service.IPostcardPublishService
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.pet.circle.main.upload.UploadClient

/**
 * The app's file upload service, through the circle's upload client.
 */
class PostcardPublishServiceImpl : IPostcardPublishService {
    override fun uploadFileToOSS(context: Context, suffix: String, path: String, listener: UploadStateListener) {
        // The service's suffix becomes the folder under the configured one; for example, "image"
        // with folder "a" uploads into "a/image".
        UploadClient.getInstance().upload(context, suffix, path, listener)
    }
}

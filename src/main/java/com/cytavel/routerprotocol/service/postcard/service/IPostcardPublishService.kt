package com.cytavel.routerprotocol.service.postcard.service

import android.content.Context

/**
 * Uploads a file of the user (an avatar, a picture of a post) into a folder of the app's file
 * store and tells the listener where it is served.
 */
interface IPostcardPublishService {
    fun uploadFileToOSS(context: Context, suffix: String, path: String, listener: UploadStateListener)
}

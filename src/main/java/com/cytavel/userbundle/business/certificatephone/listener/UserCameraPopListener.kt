package com.cytavel.userbundle.business.certificatephone.listener

/**
 * The two choices of the picture pop-up: an existing photo or a new one from the camera.
 */
interface UserCameraPopListener {

    fun onPopPhotoClick()

    fun onPopCameraClick()
}

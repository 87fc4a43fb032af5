/*
 * Holds one shared picture-selection callback, and clearing it sets it to null.
 */
package com.hello.pet.support.service.postcard

object SelectPictureHolder {
    var selectPictureService: IPetSelectPictureService? = null

    fun clearSelectPictureService() {
        this.selectPictureService = null
    }
}

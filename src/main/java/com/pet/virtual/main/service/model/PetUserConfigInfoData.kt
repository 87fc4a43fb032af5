package com.pet.virtual.main.service.model

/**
 * Answer of MineService.userConfigInfo: the user's settings, among them how many invited users
 * are new.
 */
class PetUserConfigInfoData {
    var invitedUserNewCount: Int? = null
}

package com.pet.virtual.main.service.model

/**
 * Answer of MineService.userConfigInfo: the user's settings, among them how many invited users
 * are new.
 */
class PetUserConfigInfoData {
    var invitedUserNewCount: Int? = null

    /** The "a cat has come" tip shown over the user-centre tab. */
    var catComeTag: String? = null

    /** Which bubble the tip is, for its tracking. */
    var bubbleType: Int? = null
}

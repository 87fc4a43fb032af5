package com.pet.virtual.main.model.entity

/**
 * Answer of MineService.queryUserRelationStatus: the relation code (10 none, 20 following, 30 followed, 40 both, 50 blocked) and whether the two may chat.
 */
class UserRelationStatusDetail {
    var code: Int? = null
    var canChat: Boolean = false
}

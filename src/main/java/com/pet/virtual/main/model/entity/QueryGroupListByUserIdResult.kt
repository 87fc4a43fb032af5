package com.pet.virtual.main.model.entity

/**
 * Answer of MineService.queryGroupListByUserId: the chat groups a user is in.
 */
class QueryGroupListByUserIdResult {
    var list: ArrayList<Group>? = null

    class Group {
        var groupId: String? = null
    }
}

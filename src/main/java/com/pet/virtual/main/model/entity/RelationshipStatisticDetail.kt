package com.pet.virtual.main.model.entity

/**
 * Answer of MineService.queryRelationshipStatistics: a user's follow, fans and new fans counts.
 */
class RelationshipStatisticDetail {
    var followerNumber: Int = 0
    var fansNumber: Int = 0
    var newFansNumber: Int = 0
    var userFeedCount: Int = 0
    var isGroupOwner: Boolean = false
}

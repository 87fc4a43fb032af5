package com.pet.virtual.main.model.entity

/**
 * Answer of MineService.queryUserPreferNumber: how many likes and posts a user has.
 */
class UserPreferDetail {
    var preferNumber: Int = 0
    var userFeedCount: Int = 0
}

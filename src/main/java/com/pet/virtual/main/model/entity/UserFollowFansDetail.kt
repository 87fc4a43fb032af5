package com.pet.virtual.main.model.entity

import com.pet.virtual.main.service.model.PetFocusFansItem

/**
 * Answer of the follow, fans and recommend lists: one page of users and the paging.
 */
class UserFollowFansDetail {
    var records: ArrayList<PetFocusFansItem> = ArrayList()
    var page: Page? = null

    class Page {
        var curPage: Int? = null
        var pageSize: Int? = null
        var pages: Int? = null
    }
}

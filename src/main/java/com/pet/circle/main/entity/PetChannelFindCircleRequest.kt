package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * The Discover tab's circle posts, page by page after the last post seen.
 */
@ActionValue("pet.ugc.app.feed.discover.page")
class PetChannelFindCircleRequest(
    var userId: String? = null,
    var curPage: String? = null,
    var pageSize: String? = null,
    var lastId: String? = null
) : PetLiveFeedApiModel()

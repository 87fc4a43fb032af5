package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * A page of a post's comments.
 */
@ActionValue("pet.ugc.app.feed.comment.page")
class PetCircleQueryFeedCommentPageRequest(
    var userId: String? = null,
    var postsId: String? = null,
    var curPage: Int = 1,
    var pageSize: Int = 10
) : PetLiveFeedApiModel()

package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * A page of a comment's replies.
 */
@ActionValue("pet.ugc.app.feed.comment.reply.page")
class PetCircleQueryFeedCommentReplyPageRequest(
    var userId: String? = null,
    var commentId: String? = null,
    var curPage: Int = 1,
    var pageSize: Int = 10
) : PetLiveFeedApiModel()

package com.hello.pet.livefeed.repo.response

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 评论分页
 */
@ActionValue("pet.ugc.app.feed.comment.page")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockQueryFeedCommentPageRequest : PetLiveFeedApiModel() {
//SHELL
}

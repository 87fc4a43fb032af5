package com.hello.pet.livefeed.repo.response

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 删除评论
 */
@ActionValue("pet.ugc.app.feed.comment.cancel")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockCancelFeedCommentRequest : PetLiveFeedApiModel() {
//SHELL
}

package com.hello.pet.livefeed.repo.response

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 发表评论
 */
@ActionValue("pet.ugc.app.feed.comment.create")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockCreateFeedCommentRequest : PetLiveFeedApiModel() {
//SHELL
}

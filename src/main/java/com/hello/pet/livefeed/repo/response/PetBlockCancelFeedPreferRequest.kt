package com.hello.pet.livefeed.repo.response

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 取消点赞
 */
@ActionValue("pet.ugc.app.feed.prefer.cancel")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockCancelFeedPreferRequest(
    var postsId: String? = null,
    var postsUserId: String? = null
) : PetLiveFeedApiModel()

package com.hello.pet.livefeed.repo.response

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 分享
 */
@ActionValue("pet.ugc.app.feed.share")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockShareRequest : PetLiveFeedApiModel() {
//SHELL
}

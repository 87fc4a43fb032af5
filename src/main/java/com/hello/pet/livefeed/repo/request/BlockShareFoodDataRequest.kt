package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 分享得猫粮提示
 */
@ActionValue("pet.user.app.getShareFoodHint")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockShareFoodDataRequest : PetLiveFeedApiModel()

package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫屋落地卡片
 */
@ActionValue("pet.user.app.getHouseLandingCards")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockHouseLandingCardsRequest : PetLiveFeedApiModel()

package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 订阅奖励
 */
@ActionValue("pet.user.app.rewardSubscription")
@JsonIgnoreProperties(ignoreUnknown = true)
class GlobalUserDetailRequest : PetLiveFeedApiModel()

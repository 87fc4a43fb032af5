package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 用户爱心币余额
 */
@ActionValue("pet.user.app.getUserCoinInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserCoinInfoRequest : PetLiveFeedApiModel()

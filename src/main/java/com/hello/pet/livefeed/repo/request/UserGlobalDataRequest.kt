package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 用户全局信息
 */
@ActionValue("pet.user.app.getUserGlobalData")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserGlobalDataRequest : PetLiveFeedApiModel()

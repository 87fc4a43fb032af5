package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 首页签到入口
 */
@ActionValue("pet.user.app.getSignEntryPoint")
@JsonIgnoreProperties(ignoreUnknown = true)
class HomeSignEntryPointDataRequest : PetLiveFeedApiModel()

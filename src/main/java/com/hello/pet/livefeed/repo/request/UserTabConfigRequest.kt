package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 用户 tab 配置
 */
@ActionValue("pet.user.app.getUserTabConfig")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserTabConfigRequest : PetLiveFeedApiModel()

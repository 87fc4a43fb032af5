package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 首页 tab 配置
 */
@ActionValue("pet.user.app.getTabsConfig")
@JsonIgnoreProperties(ignoreUnknown = true)
class TabsConfigRequest : PetLiveFeedApiModel()

package com.hello.pet.support.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 用户外观信息查询
 */
@ActionValue("pet.user.facade.queryUserFacade")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetUserFacadeBeanRequest : PetLiveFeedApiModel() {
    // 被查询的用户id
    var userId: String? = null
}

package com.hello.pet.support.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 与另一用户的关注关系查询
 */
@ActionValue("pet.user.facade.queryRelationshipStatus")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetRelationshipStatusRequest : PetLiveFeedApiModel() {
    // 对方用户id
    var followeeUserId: String? = null
}

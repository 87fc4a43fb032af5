/*
 * Request for getUserCatHouseInfo with a cat house id and a user id, both null until set.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 用户的猫屋信息
 */
@ActionValue("pet.user.app.getUserCatHouseInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserCatHouseInfoRequest : PetLiveFeedApiModel() {
    var catHouseId: String? = null
    var userId: String? = null
}

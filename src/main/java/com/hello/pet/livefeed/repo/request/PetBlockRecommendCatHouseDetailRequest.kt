/*
 * Request for getRecommendCatHouseDetail with a cat house id and a user id.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 推荐猫屋详情
 */
@ActionValue("pet.user.app.getRecommendCatHouseDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockRecommendCatHouseDetailRequest : PetLiveFeedApiModel() {
    /**
     * Both ids are nullable and stay null until set.
     */
    var catHouseId: String? = null
    var userId: String? = null
}

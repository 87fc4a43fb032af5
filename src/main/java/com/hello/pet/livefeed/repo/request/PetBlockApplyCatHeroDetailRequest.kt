/*
 * Request for getApplyCatHeroDetail, carrying an IP, a location and an authorization state, all
 * nullable.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 变身猫猫侠详情
 */
@ActionValue("pet.user.app.getApplyCatHeroDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockApplyCatHeroDetailRequest : PetLiveFeedApiModel() {
    var ip: String? = null
    /**
     * Coordinates are Double? here, unlike the String ones in PetHouseConditionRequest.
     */
    var latitude: Double? = null
    var longitude: Double? = null
    var authorizedState: String? = null
}

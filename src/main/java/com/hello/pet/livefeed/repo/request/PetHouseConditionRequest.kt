/*
 * Request for getHouseCondition with a site id and a location.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫屋条件信息
 */
@ActionValue("pet.user.app.getHouseCondition")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetHouseConditionRequest : PetLiveFeedApiModel() {
    var siteId: String? = null
    /**
     * Coordinates are Strings here, so numbers must be converted before they are set.
     */
    var latitude: String? = null
    var longitude: String? = null
}

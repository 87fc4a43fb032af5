/*
 * Request for the subscribeCatHouse action.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 订阅猫屋
 */
@ActionValue("pet.user.app.subscribeCatHouse")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseSubscribeRequest : PetLiveFeedApiModel() {
    /**
     * The lower-case name stays as it is and Jackson uses it as the JSON key.
     */
    var cathouseid: String? = null
    /**
     * True unless the caller clears it.
     */
    var unprompted: Boolean = true
}

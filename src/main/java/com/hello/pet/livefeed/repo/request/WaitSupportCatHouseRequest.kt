/*
 * Request body for the action named in @ActionValue; scene and the location, kept as strings, stay
 * null unless the caller sets them.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 待支援猫屋与充值加赠
 */
@ActionValue("pet.user.app.getRechargeSurcharges")
@JsonIgnoreProperties(ignoreUnknown = true)
class WaitSupportCatHouseRequest : PetLiveFeedApiModel() {
    var scene: Int? = null
    var latitude: String? = null
    var longitude: String? = null
}

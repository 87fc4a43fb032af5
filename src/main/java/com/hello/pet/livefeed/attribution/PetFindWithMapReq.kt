/*
 * Body of the map cat-house query: the user id, the latitude and longitude as strings, and
 * queryFlag for where the search was opened from. Any field not set stays null.
 */
package com.hello.pet.livefeed.attribution

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 地图找猫屋
 */
@ActionValue("pet.user.app.map.queryPetHouse")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetFindWithMapReq : PetLiveFeedApiModel() {
    var userId: String? = null
    var latitude: String? = null
    var longitude: String? = null
    /** 来源：0 首页，1 外部链接 */
    var queryFlag: String? = null
}

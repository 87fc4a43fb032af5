package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫舍页信息
 */
@ActionValue("pet.user.app.home.getUserInfoAboutCatHouse")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseLiteInfoRequest(
    //猫舍ID
    var catHouseId:String = "",
    //访问端
    var visitPort: Int? = null
) : PetLiveFeedApiModel()

/*
 * Request model for fetching a cat house's detail by id; it also sends flow tag, user id and
 * location so the reply can be tailored to the caller.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

//获取猫舍详情
@ActionValue("pet.user.app.home.getCatHouseDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseDetailRequest(
    var id: String = ""
) : PetLiveFeedApiModel() {

    var flowTag: String? = null
    /**
     * These defaults are read from PetLocationCache when the object is constructed, so later cache
     * changes do not reach an already built request.
     */
    var cityCode: String? = PetLocationCache.instance.cityCode
    var adCode: String? = PetLocationCache.instance.adCode
    var ip: String = PetLocationCache.instance.ip
    var latitude: String? = PetLocationCache.instance.latitude
    var longitude: String? = PetLocationCache.instance.longitude
    var userId:String? = null


}

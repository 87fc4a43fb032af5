/*
 * Request model for the pet.user.app.getSubscribePreloadList action. It mixes caller-set paging
 * and identity fields with location fields read from PetLocationCache when the object is built.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("pet.user.app.getSubscribePreloadList")
class SubscribePreloadListRequest: PetLiveFeedApiModel() {
    var curPage: Int? = null
    var recTraceId: String? = null
    var userId: String? = null
    /**
     * size starts at 5 and businessId at an empty string. Unlike curPage, recTraceId and userId,
     * both are non-null.
     */
    var size: Int = 5
    var businessId: String = ""
    /**
     * These initializers run once per instance, so the location fields reflect the cache at
     * construction time. adCode, cityCode and ip are non-null Strings, while latitude and
     * longitude may be null.
     */
    var adCode: String = PetLocationCache.adCode
    var cityCode: String = PetLocationCache.cityCode
    var ip: String = PetLocationCache.ip
    var latitude: String? = PetLocationCache.latitude
    var longitude: String? = PetLocationCache.longitude
}

/*
 * Request model for the immersion feed page action. It carries the same fields as
 * BlockPreloadListRequest except extInfo and businessType, and reads its location defaults from
 * PetLocationCache.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.info.flow.feed.queryImmersionFeedPage")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockPreloadVideoListRequest : PetLiveFeedApiModel() {

    /**
     * 屋子id
     */
    var catHouseId = ""

    //预加载条数
    var size = 5

    /**
     * 业务id
     */
    var businessId = ""

    var userId: String? = null

    //设备id
    var deviceId: String? = null

    //预加载类型
    var blockType: Int = 0

    //需要加载的当前页
    var curPage: Int? = null


    var landingFlag = false

    var authorizedState: String? = null

    //运营推荐
    var recommendTagId: String? = null
    var source: String? = null

    //广告字段
    var advertType: String = ""

    var recTraceId: String? = null

    /**
     * These defaults are taken from the cache when the object is constructed, so a reused instance
     * keeps the location it was built with.
     */
    var adCode: String = PetLocationCache.getAdCode()
    var cityCode: String = PetLocationCache.getCityCode()
    var latitude: String? = PetLocationCache.getLatitude()
    var longitude: String? = PetLocationCache.getLongitude()
    var ip: String = PetLocationCache.getIp()
    /**
     * angleOfView has no cache default and stays null unless set.
     */
    var angleOfView: String? = null

}

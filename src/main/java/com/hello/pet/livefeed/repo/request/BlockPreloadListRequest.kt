/*
 * Request model for the live-room preload list action, holding paging, block type, business, ad
 * and recommendation fields that the caller sets, plus location fields filled from
 * PetLocationCache when each instance is built.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.getLiveRoomPreloadList")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockPreloadListRequest : PetLiveFeedApiModel() {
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

    //拓展信息
    var extInfo:HashMap<String,Any>? =null

    var businessType:Int? = null

    var landingFlag = false

    var authorizedState: String? = null

    //运营推荐
    var recommendTagId: String? = null
    var source: String? = null

    //广告字段
    var advertType: String = ""

    var recTraceId: String? = null

    /**
     * All five location defaults are read from the cache once, when the object is constructed, so
     * later cache changes never reach an existing request and a fresh one should be built for each
     * call.
     */
    var adCode: String = PetLocationCache.getAdCode()
    var cityCode: String = PetLocationCache.getCityCode()
    var latitude: String? = PetLocationCache.getLatitude()
    var longitude: String? = PetLocationCache.getLongitude()
    var ip: String = PetLocationCache.getIp()
    var angleOfView: String? = null

}

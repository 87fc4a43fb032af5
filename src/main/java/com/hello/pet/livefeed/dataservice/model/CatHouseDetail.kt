/*
 * Holds the detail of one cat house: subscription and online counts, today's feeding stats, plate
 * and food readings, banners, sponsor and trap info, and sharing text. Unlike the other models it
 * has no ignoreUnknown annotation. Fastjson keys are pinned with JSONField, and one Jackson name
 * is pinned with JsonProperty.
 */
package com.hello.pet.livefeed.dataservice.model

import com.alibaba.fastjson.annotation.JSONField
import org.codehaus.jackson.annotate.JsonProperty

/**
 * Description 猫窝信息
 *
 */
class CatHouseDetail {
    @JSONField(name = "isSubscribe")
    var isSubscribe: Boolean? = false
    var subscribeCount: Int = 0
    var onlineUser: Int = 0
    @JsonProperty("catHouseGuardian")
    var catHouseGuardian: Boolean? = null
    var carouselList: List<CarouseList>? = null
    var centerBanner: List<CenterBanner>? = null
    @JSONField(name = "isPromptEmptyPlate")
    var isPromptEmptyPlate: Boolean = false
    /**
     * Fastjson uses the key isCat for this field, so the Kotlin name cat differs from the JSON
     * key; operationShow maps to isOperationShow the same way.
     */
    @JSONField(name = "isCat")
    var cat: Int? = null
    @JSONField(name = "deviceFood")
    var deviceFood: String = ""
    @JSONField(name = "plateWeight")
    var plateWeight: String = ""
    @JSONField(name = "isOperationShow")
    var operationShow: Int? = null
    var coverImage: String = ""
    var supportFreezeDrying: Int = 0
    var todayShowCount: Int = 0
    var todayFeedCount: Int = 0
    var todayFeedUserCount: Int = 0
    var liteInfo: CatHouseLiteInfo? = null
    var background: String? = null
    var tempMsgList: ArrayList<BlockChatMessageItemData>? = null
    var liveBannerCarousel: ArrayList<BannerInfoItem>? = null
    var sponsorInfo: SponsorInfo? = null
    var shareTitle: String? = null
    var shareSubTitle:String? = null
    var message: String? = null
    /**
     * Defaults to -1 when no code is given.
     */
    var messageCode: Int? = -1
    var distance: String? = null
    var trapInfo: TrapInfo? = null

    /**
     * Lists most fields, with the three non-null strings in quotes; catHouseGuardian,
     * carouselList, centerBanner, background, liveBannerCarousel and sponsorInfo are left out.
     */
    override fun toString(): String {
        return "CatHouseDetail(liteInfo=$liteInfo, subscribeCount=$subscribeCount, isSubscribe=$isSubscribe, isPromptEmptyPlate=$isPromptEmptyPlate, onlineUser=$onlineUser, tempMsgList=$tempMsgList, " +
                "cat=$cat, deviceFood='$deviceFood', plateWeight='$plateWeight', " +
                "operationShow=$operationShow, coverImage='$coverImage', " +
                "supportFreezeDrying=$supportFreezeDrying, todayFeedUserCount=$todayFeedUserCount, todayShowCount=$todayShowCount, " +
                "todayFeedCount=$todayFeedCount, " +
                "shareTitle=$shareTitle, shareSubTitle=$shareSubTitle, message=$message, messageCode=$messageCode, distance=$distance, trapInfo=$trapInfo)"
    }
}

package com.hello.pet.livefeed.attribution

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 地图找猫结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetFindWithMapRes {
    /** 1 cat house to subscribe, 2 landing finish, 3 make friends. */
    var cardType: Int? = null
    var businessId: String? = null
    var catArchiveId: String? = null
    var catHouseName: String? = null
    var region: String? = null
    /** Image URL of the house's cat flag. */
    var catFlag: String? = null
    var latitude: String? = null
    var longitude: String? = null
    /** Name of the area the house lies in. */
    var aoi: String? = null
    var angleOfView: String? = null
    var title: String? = null
    var descText: String? = null
    var subDescText: String? = null
    var buttonText: String? = null
    /** Up to three facts about the house, shown on the result cards. */
    var houseFeedList: List<PetFindWithMapHouseFeed>? = null
    /** Tracking fields sent with the result's expose and click events. */
    var businessInfo: HashMap<String, Any?>? = null
}

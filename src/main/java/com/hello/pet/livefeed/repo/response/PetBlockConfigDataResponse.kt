/*
 * Jackson-mapped block config reply with share, VIP card, activity entrance and tag settings;
 * unknown JSON keys are ignored and absent fields keep their defaults.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockConfigDataResponse {
    /**
     * The only non-null field here; when the JSON omits it, the default 600000 is kept.
     */
    var appWidgetUpdateInterval: Long = 600000L
    var shareWord: String? = null
    var shareEarnCoin: String? = null
    var recordVideoFlag: Boolean? = null
    var shareFlag: Boolean? = null
    var liveShareIconUrl: String? = null
    var picVideoShareIconUrl: String? = null
    var goldIconShareUrl: String? = null
    var userVipCardInfo: UserVipCardInfo? = null
    var userVipCardDisplayDto: UserVipCardDisplayDto? = null
    var activityEntranceList: ArrayList<ActiveEntrance>? = null
    var infoFlowTag: List<InfoFlowTag>? = null
    var screeningRoomTip: String? = null
    var liveBannerCartoonUrl: String? = null
}

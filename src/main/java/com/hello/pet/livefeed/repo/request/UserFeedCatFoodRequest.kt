/*
 * Request for the feedCatHouse action: a non-null house id, a quantity of 1 by default, and many
 * optional fields.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 投喂猫粮
 */
@ActionValue("pet.user.app.feedCatHouse")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserFeedCatFoodRequest : PetLiveFeedApiModel() {
    /** 猫屋 id */
    var id: String = ""
    var liveRoomId: String? = null
    /**
     * One unit per request unless the caller raises it.
     */
    var feedQuantity: Int = 1
    var blockCode: String? = null
    var feedSource: Int? = null
    var mockFeed: Int? = null
    /** 0 猫粮，1 冻干 */
    var feedType: Int = 0
    var recTraceId: String? = null
    /**
     * Snake-case names such as rec_info and extra_info become JSON keys of the same name.
     */
    var rec_info: String? = null
    var extra_info: String? = null
    var adSource: String? = null
    var recordVideoFlag: Boolean = false
    /**
     * Long?, unlike the String? timestamp in PetPreFeedRequest.
     */
    var timestamp: Long? = null
    var repetitionId: String? = null
    var bigFeedKey: String? = null
    var sponsorshipId: String? = null
}

/*
 * Holds a funding detail read from JSON: the place and its coordinates, the target and supported
 * day counts, a percentage, marquee texts, tags, the applicant and the supporters. Numbers default
 * to 0.0 and names to empty strings, while the lists and users default to null.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 宠基详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetUserFundingDetail {
    var id: String? = null
    var name: String = ""
    var address: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    /** 目标天数 */
    var crowdFundingTargetNum: Double = 0.0
    /** 已支持天数 */
    var crowdFundingNum: Double = 0.0
    var crowdPercentage: Double = 0.0
    var supportText: String? = null
    /** 跑马灯文案 */
    var horseText: ArrayList<String>? = null
    var tags: ArrayList<String>? = null
    var supportDetails: ArrayList<PetFundingUser>? = null
    var applyUserDetail: PetFundingUser? = null
}

/*
 * Parsed new-user sign-in reward state; each field stays null when the JSON omits it, and unknown
 * keys are skipped.
 */
package com.hello.pet.livefeed.feed.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 新用户签到领币：是否新用户、今天是否已签到、已领的天数和每天领到的猫粮数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class NewUserRewardResponse {
    var newUserFlag: Boolean? = null
    var signInToday: Boolean? = null
    var continuousRewardDays: List<String>? = null
    var rewardCoinNumList: Array<Int>? = null
}

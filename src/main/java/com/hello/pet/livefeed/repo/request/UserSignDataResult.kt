/*
 * Holds a sign-in's result parsed from JSON; both fields stay null when the answer leaves them
 * out.
 */
package com.hello.pet.livefeed.repo.request

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 签到结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserSignDataResult {
    var success: Boolean? = null
    var rewardCoinNum: Int? = null
}

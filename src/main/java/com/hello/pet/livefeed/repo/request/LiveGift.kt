/*
 * Jackson model of one gift line; PetLiveGiveGiftRequest sends a list of these.
 */
package com.hello.pet.livefeed.repo.request

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 送出的一种礼物：礼物 id、单价（爱心币）与个数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LiveGift {
    var id: String? = null
    var coinNum: Int? = null
    var num: Int? = null
}

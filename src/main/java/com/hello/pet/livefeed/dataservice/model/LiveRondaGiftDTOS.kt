/*
 * Holds one gift of the reward panel read from JSON. Every field except sendNumber is nullable,
 * and sendNumber stays 0 when the JSON leaves it out.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 直播间打赏面板的一个礼物；[sendNumber] 为本轮连送已送出的个数（本地计数）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LiveRondaGiftDTOS {
    var id: String? = null
    var giftName: String? = null
    var giftImage: String? = null
    var coinNum: Int? = null
    var coinNumStr: String? = null
    var sendNumber: Int = 0
}

/*
 * The create-order answer: the id of the trade order it made.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 创建订单结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockCreateOrderResp {
    var tradeOrderId: String? = null
}

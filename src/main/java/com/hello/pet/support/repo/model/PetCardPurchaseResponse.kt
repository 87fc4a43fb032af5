package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * desc   : 月卡下单结果，支付所需的订单信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCardPurchaseResponse {
    // 支付单号
    var payNo: String? = null
    // 业务订单号
    var tradeOrderId: String? = null
    // 支付金额
    var payPrice: String? = null
    // 业务类型
    var businessType: String? = null
    // 业务场景
    var businessScene: String? = null
}

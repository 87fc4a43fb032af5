package com.pet.business.utils.pay

/**
 * 聚合支付的参数：业务、金额、城市与订单列表
 */
class PetPayEntity {
    var businessType: String? = null
    var businessScene: String? = null
    var payMoney: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var payList: List<PayOrder>? = null

    /** 一笔订单 */
    class PayOrder {
        var amount: String? = null
        var guid: String? = null
        var businessType: String? = null
        var orderId: String? = null
        var type: String? = null
    }
}

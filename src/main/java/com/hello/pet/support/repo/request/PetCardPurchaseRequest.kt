package com.hello.pet.support.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 月卡下单
 */
@ActionValue("pet.user.facade.purchasePetCard")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCardPurchaseRequest : PetLiveFeedApiModel() {
    // 支付方式标识
    var payKey: String? = null
    // 支付金额
    var price: String? = null
    // 类型：连续包月=1 普通月卡=2
    var type: Int? = null
    // 活动参数
    var activityParam: Any? = null
    // 来源类型
    var sourceType: Int? = null
}

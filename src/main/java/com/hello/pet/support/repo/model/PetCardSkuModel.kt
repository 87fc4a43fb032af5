package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * desc   : 月卡售卖信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCardSkuModel {
    // 支付方式标识
    var payKey: String? = null
    // 价格
    var price: String? = null
    // 类型：连续包月=1 普通月卡=2
    var type: String? = null
}

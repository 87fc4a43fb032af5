/*
 * Body of the create-order action: the applied order id and the chosen pay option's key, name and
 * amount.
 */
package com.hello.pet.livefeed.repo.response

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 创建订单
 */
@ActionValue("pet.user.app.order.create")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockCreateOrderRequest : PetLiveFeedApiModel() {
    var applyOrderId: String? = null
    var paymoneykey: String? = null
    var paySkuName: String? = null
    var paymoneyValue: Double? = null
    /**
     * Unlike the other fields, this one is never null and is 0 unless set.
     */
    var coinType: Int = 0
}

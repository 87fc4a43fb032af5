package com.hello.pet.livefeed.repo.response

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 直接下单
 */
@ActionValue("pet.user.app.order.toPay")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockToPayOrderRequest(
    var tradeOrderId: String? = null
) : PetLiveFeedApiModel()

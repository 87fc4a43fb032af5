package com.hello.pet.livefeed.repo.response

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 下单支付申请
 */
@ActionValue("pet.user.app.order.applyPay")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockApplyPayRequest(
    var applyOrderId: String? = null
) : PetLiveFeedApiModel()

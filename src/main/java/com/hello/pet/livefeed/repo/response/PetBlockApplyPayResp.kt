/*
 * The answer to an apply-pay request: the list of pay options to show.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 下单支付申请结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockApplyPayResp {
    var payViewItemList: ArrayList<PayViewItemEntity>? = null
}

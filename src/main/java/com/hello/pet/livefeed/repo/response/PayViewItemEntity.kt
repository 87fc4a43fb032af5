/*
 * One pay option of an apply-pay answer parsed from JSON: its key, name, price, coins given and
 * status.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 宠基支付档位；status 为 false 时已售罄
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PayViewItemEntity {
    var payKey: String? = null
    var paySkuName: String? = null
    var money: Double? = null
    var coinQuantity: Int? = null
    var status: Boolean? = null
}

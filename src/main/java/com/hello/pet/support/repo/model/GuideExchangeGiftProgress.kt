/*
 * Jackson model of the exchange-progress guide. Unknown fields are ignored, and every field is
 * nullable, so missing values stay null.
 */
package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class GuideExchangeGiftProgress {
    /**
     * 引导用户兑换猫币文本
     */
    var text:String?=null

    /**
     * 账户中猫币个数
     */
    var userAccountQuantity:Int?=null

    /**
     * 猫币兑换进度
     */
    var exchangeGiftQuantity:Int?=null
}

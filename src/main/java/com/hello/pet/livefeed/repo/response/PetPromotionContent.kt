package com.hello.pet.livefeed.repo.response

import com.hello.pet.livefeed.dataservice.model.PetECProduct
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 发发推广内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetPromotionContent {
    var title: String? = null
    /** The price, then the rebate badge in braces: "39.9{返5元}". */
    var subTitle: String? = null
    var pic: String? = null
    var displayButton: Boolean? = null
    var buttonText: String? = null
    /** The mall of the link: 1 Taobao, 2 JD, 3 Pinduoduo; any other opens [link] as a page. */
    var linkType: Int? = null
    var link: String? = null
    var product: PetECProduct? = null
}

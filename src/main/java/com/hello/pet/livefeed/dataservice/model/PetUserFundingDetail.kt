package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 宠基详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetUserFundingDetail {
    var id: String? = null
}

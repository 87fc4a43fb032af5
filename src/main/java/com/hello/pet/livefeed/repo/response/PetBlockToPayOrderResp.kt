package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 直接下单结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockToPayOrderResp {
//SHELL
}

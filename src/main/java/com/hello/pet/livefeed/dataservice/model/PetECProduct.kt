package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 电商商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetECProduct {
//SHELL
}

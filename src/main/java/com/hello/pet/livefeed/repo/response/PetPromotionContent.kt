package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 发发推广内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetPromotionContent {
//SHELL
}

package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 分享得猫粮提示
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetShareFoodHintResponse {
//SHELL
}

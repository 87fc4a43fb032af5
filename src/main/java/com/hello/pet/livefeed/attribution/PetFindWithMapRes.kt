package com.hello.pet.livefeed.attribution

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 地图找猫结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetFindWithMapRes {
//SHELL
}

package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 推荐猫屋
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetRecommendCatHouseData {
//SHELL
}

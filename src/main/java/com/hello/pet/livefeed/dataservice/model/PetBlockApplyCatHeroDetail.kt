package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 变身猫猫侠详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockApplyCatHeroDetail {
//SHELL
}

package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫屋里的铲屎官
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CatManInfoInLiveHouse {
//SHELL
}

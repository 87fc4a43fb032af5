package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The circle modes (tabs) the server offers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleGetModeResp {
    var modeList: List<String>? = null
}

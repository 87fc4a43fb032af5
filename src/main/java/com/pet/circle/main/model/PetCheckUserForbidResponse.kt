package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Whether the user may not post or chat (lockDown), with why and until when.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCheckUserForbidResponse {
    var lockDown: Boolean? = null
    var title: String? = null
    var releaseTime: String? = null
    var reason: String? = null
}

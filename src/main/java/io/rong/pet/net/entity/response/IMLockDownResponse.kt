/*
 * Holds lock-down state with its title, release time, reason and shield type and tips.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown keys are ignored; lockDown defaults to 0, others to null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMLockDownResponse(
     var lockDown : Int? = 0,
     var title : String ? = null,
     var releaseTime : String ? = null,
     var reason: String? = null,
     var shieldType: Int? = null,
     var shieldTips: String? = null
)

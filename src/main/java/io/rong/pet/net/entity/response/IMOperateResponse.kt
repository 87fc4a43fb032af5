package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Whether a group operation (join, leave, change, dissolve) went through.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMOperateResponse(
    var success: Boolean? = null
)

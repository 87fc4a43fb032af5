package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Whether the cat house was bound.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMDoBindHouseResponse(
    var success: Boolean? = null
)

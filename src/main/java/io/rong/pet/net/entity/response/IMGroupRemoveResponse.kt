package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Whether the members were removed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupRemoveResponse(
    var success: Boolean? = null
)

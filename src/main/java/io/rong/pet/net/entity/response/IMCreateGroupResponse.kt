package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Whether the user may create a group chat, and the text that says why not.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMCreateGroupResponse(
    var canCreate: Boolean? = null,
    var toast: String? = null
)

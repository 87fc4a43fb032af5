package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A label of a group.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Label(
    var labelId: String? = null,
    var labelName: String? = null
)

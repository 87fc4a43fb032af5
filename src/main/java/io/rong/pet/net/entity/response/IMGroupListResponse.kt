package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The groups asked for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupListResponse<T>(
    var list: List<GroupInfo>? = null
)

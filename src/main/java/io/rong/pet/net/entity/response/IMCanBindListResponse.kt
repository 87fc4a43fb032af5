package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The cat houses the user may bind to the group.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMCanBindListResponse(
    var list: List<CatHouse>? = null
)

package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A cat house bound to (or bindable to) a group.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CatHouse(
    var catHouseId: String? = null,
    var catHouseName: String? = null,
    var avatar: String? = null
)

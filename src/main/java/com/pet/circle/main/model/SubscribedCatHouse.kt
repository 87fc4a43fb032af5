package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A cat house the user subscribes to: its id, name, cover and address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SubscribedCatHouse {
    var catHouseId: String? = null
    var catHouseName: String? = null
    var coverUrl: String? = null
    var address: String? = null
}

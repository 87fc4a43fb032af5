package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The like a user gave a post, as the server answers a like or its cancelling.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PreferInfo {
    var preferId: String? = null
    var prefer: Int? = null
    var preferCount: Int? = null
    var userId: String? = null
}

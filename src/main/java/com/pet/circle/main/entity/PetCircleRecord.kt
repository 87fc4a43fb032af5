package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One post of a user's circle, as the user's moments list counts them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
open class PetCircleRecord {
    var id: String? = null
}

package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The share title and subtitle the server gives a post.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleShareInfo {
    var title: String? = null
    var subTitle: String? = null
}

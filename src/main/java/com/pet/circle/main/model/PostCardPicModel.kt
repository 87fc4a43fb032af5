package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A picture of a post once uploaded: its address and size in pixels.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PostCardPicModel {
    var url: String? = null
    var width: Int = 0
    var height: Int = 0
}

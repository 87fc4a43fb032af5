package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The video of a post: its address, orientation ("vertical" or not) and size in pixels (sent as text).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleFeedVideoEntity {
    var url: String? = null
    var orientation: String? = null
    var width: String? = null
    var height: String? = null
}

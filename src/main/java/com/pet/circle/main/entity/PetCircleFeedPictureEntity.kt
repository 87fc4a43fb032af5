package com.pet.circle.main.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One picture of a post: its address and size in pixels (sent as text).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleFeedPictureEntity : Serializable {
    var url: String? = null
    var width: String? = null
    var height: String? = null
}

package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The video of a post once uploaded: its address, cover, size in pixels and length (ms).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PostCardVideoModel {
    var url: String? = null
    var coverUrl: String? = null
    var width: Int = 0
    var height: Int = 0
    var duration: Long = 0
}

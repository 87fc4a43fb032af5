package com.hello.pet.support.entity

import java.io.Serializable

/**
 * A topic named in a post: its id, name, type (3 opens url) and url.
 */
class HotTopicInfo : Serializable {
    var id: String? = null
    var topic: String? = null
    var type: Int? = null
    var url: String? = null
    var tags: List<String>? = null
    var tagImgUrl: String? = null
    /** A topic the user typed that doesn't exist yet. */
    var needCreate: Boolean = false
}

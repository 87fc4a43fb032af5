package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unread counts of the circle: likes and comments, and new posts of followed users.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleUnReadNumResp {
    var unReadNum: Int? = null
    var followRedNum: Int? = null
}

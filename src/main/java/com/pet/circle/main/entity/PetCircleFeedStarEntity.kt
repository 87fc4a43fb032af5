package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One user who liked a post.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleFeedStarEntity {
    var userId: String? = null
    var nickname: String? = null
    var avatar: String? = null
}

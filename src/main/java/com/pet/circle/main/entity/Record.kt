package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A recommended user to follow, as the empty follow list shows them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Record {
    var userId: String? = null
    var avatar: String? = null
    var nickname: String? = null
    var status: Int? = null
    var dynamicInfo: String? = null
    var fans: Long? = null
    var likes: Long? = null
    var feedNum: Long? = null
}

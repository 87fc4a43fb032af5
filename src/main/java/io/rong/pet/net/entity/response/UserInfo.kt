package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A member of a group; roleType 1 is the owner.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UserInfo(
    var userId: String? = null,
    var nickName: String? = null,
    var avatar: String? = null,
    var roleType: Int? = null,
    var pendantUrl: String? = null
)

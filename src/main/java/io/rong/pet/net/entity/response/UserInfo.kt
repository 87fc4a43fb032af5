package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A member of a group; roleType 1 is the owner, 0 (when absent) a member.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UserInfo(
    var userId: String? = null,
    var nickName: String? = null,
    var avatar: String? = null,
    var roleType: Int = 0,
    var pendantUrl: String? = null
)

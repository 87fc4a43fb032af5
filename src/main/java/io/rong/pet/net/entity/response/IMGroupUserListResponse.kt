package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Members of a group.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupUserListResponse(
    var list: List<UserInfo>? = null
)

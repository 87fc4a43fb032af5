package io.rong.pet.net.entity.response

import io.rong.pet.net.entity.ShareInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A group chat as lists show it: name, avatar, description, member count, whether its announcement
 * is new, and how it is shared.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GroupInfo(
    var groupId: String? = null,
    var groupName: String? = null,
    var avatar: String? = null,
    var desc: String? = null,
    var groupMemberCount: Int? = null,
    var hasNewAnnouncement: Boolean? = null,
    var shareInfo: ShareInfo? = null
)

package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A group's home page: its info, owner, cat house, labels, settings and announcement, and the
 * user's place in it (inGroup 1: a member).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupHomeResponse(
    var groupId: String? = null,
    var groupName: String? = null,
    var desc: String? = null,
    var avatar: String? = null,
    var ownerId: String? = null,
    var ownerName: String? = null,
    var groupMemberCount: Int? = null,
    var inGroup: Int? = null,
    var businessScene: String? = null,
    var catHouse: CatHouse? = null,
    var labels: List<Label>? = null,
    var configs: List<Config>? = null,
    var announcementInfo: AnnouncementInfo? = null
)

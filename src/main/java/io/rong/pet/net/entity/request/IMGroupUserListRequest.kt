package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * The info of these members of a group.
 */
@ActionValue("pet.social.app.im.group.user.list")
data class IMGroupUserListRequest(
    var groupId: String? = null,
    var userIds: List<String>? = null
)

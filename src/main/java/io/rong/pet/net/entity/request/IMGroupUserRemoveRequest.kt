package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * The owner removes members from the group.
 */
@ActionValue("pet.social.app.im.group.user.remove")
data class IMGroupUserRemoveRequest(
    var groupId: String? = null,
    var userId: String? = null,
    var memberIds: List<String>? = null
)

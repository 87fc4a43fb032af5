package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * The user leaves the group.
 */
@ActionValue("pet.social.app.im.group.quit")
data class IMQuitGroupRequest(
    var groupId: String? = null,
    var userId: String? = null
)

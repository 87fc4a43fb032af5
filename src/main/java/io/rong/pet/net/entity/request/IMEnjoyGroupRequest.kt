package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * The user joins the group.
 */
@ActionValue("pet.social.app.im.group.join")
data class IMEnjoyGroupRequest(
    var groupId: String? = null,
    var userId: String? = null
)

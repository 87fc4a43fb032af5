package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * Asks whether the user may create a group chat.
 */
@ActionValue("pet.social.app.im.group.checkCreate")
data class IMCheckCreateGroupRequest(
    var userId: String? = null
)

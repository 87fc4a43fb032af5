package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * The name and portrait of a chat user (a system account or a person).
 */
@ActionValue("pet.social.app.im.user.info")
data class IMSystemRequest(
    var userId: String? = null
)

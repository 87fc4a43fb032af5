package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * Turns do-not-disturb of a private chat with relateUserId on or off for the user.
 */
@ActionValue("pet.social.app.im.private.noDisturb")
data class IMPrivateDisturbRequest(
    var relateUserId: String? = null,
    var userId: String? = null,
    var noDisturb: Boolean? = null
)

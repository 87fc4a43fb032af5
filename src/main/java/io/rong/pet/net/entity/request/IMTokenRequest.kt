package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * Asks the server for the user's IM token.
 */
@ActionValue("pet.social.app.im.token.get")
data class IMTokenRequest(
    var userId: String? = null,
    var deviceId: String? = null,
    var rongIMVersion: String? = null,
    var model: String? = null
)

package io.rong.imkit.share

import com.cytavel.networking.http.core.ActionValue

/**
 * Shares a post, a cat house or a live room into the chat groups of the user.
 */
@ActionValue("pet.social.app.im.group.share")
class PetShareRequest(
    var userId: String? = null,
    var catHouseId: String? = null,
    var shareType: Int = 0,
    var businessId: String? = null,
    var source: Int = 0
)

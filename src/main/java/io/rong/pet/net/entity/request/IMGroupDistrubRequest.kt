package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * Turns do-not-disturb of a group on or off for the user.
 */
@ActionValue("pet.social.app.im.group.noDisturb")
data class IMGroupDistrubRequest(
    var groupId: String? = null,
    var userId: String? = null,
    var noDisturb: Boolean? = null
)

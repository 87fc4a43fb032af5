package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * Binds a cat house to the group.
 */
@ActionValue("pet.social.app.im.group.catHouse.bind")
data class IMDoBindHouseRequest(
    var userId: String? = null,
    var groupId: String? = null,
    var catHouseId: String? = null
)

package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * The cat houses the user may bind to the group.
 */
@ActionValue("pet.social.app.im.group.catHouse.canBindList")
data class IMCanBindHouseListRequest(
    var userId: String? = null,
    var groupId: String? = null
)

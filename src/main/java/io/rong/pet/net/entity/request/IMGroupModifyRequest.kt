package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * The owner changes settings of the group; type is the kind of field changed.
 */
@ActionValue("pet.social.app.im.group.modify")
data class IMGroupModifyRequest(
    var ownerId: String? = null,
    var groupId: String? = null,
    var infoList: List<Config>? = null,
    var type: Int? = null
)

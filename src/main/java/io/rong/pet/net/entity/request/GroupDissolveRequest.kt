package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * The owner dissolves the group.
 */
@ActionValue("pet.social.app.im.group.dissolve")
data class GroupDissolveRequest(
    var groupId: String? = null,
    var operatorId: String? = null,
    var operatorName: String? = null,
    var operatorType: String? = null
)

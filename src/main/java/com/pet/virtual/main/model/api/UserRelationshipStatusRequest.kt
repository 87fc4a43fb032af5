package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The relation of the signed-in user to another user (MineService.queryUserRelationStatus).
 */
@ActionValue("pet.user.relation.status")
class UserRelationshipStatusRequest(
    var userId: String? = null,
    var targetUserId: String? = null,
) : BaseApiModel()

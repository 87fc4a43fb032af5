package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The chat groups a user is in (MineService.queryGroupListByUserId).
 */
@ActionValue("pet.im.group.list.user")
class QueryGroupListByUserIdRequest : BaseApiModel() {
    var userId: String? = null
}

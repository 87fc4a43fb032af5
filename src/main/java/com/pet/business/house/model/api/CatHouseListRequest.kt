package com.pet.business.house.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * A page of cat houses, nearest first when the user's position is given.
 */
@ActionValue("pet.user.app.catHouse.list")
class CatHouseListRequest : BaseApiModel() {
    var curPage: Int = 1
    var userId: String? = null
    var latitude: String? = null
    var longitude: String? = null
    private var uuid: String? = null

    fun get_uuid(): String? = uuid

    fun set_uuid(uuid: String?) {
        this.uuid = uuid
    }
}

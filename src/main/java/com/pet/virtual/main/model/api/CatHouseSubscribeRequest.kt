/*
 * Carries the cat house id and one flag, with the action value on the class naming the call.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Follows a cat house (MineService.subscribeCatHouse).
 */
@ActionValue("pet.cathouse.subscribe")
class CatHouseSubscribeRequest : BaseApiModel() {
    var cathouseid: String? = null
    /**
     * Starts as true; a caller has to set it to false to send the other value.
     */
    var unprompted: Boolean = true
}

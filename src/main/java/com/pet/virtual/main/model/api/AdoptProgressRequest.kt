/*
 * A request model whose action value names the server call; userId is the only field it adds.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The user's cat adoption progress (MineService.fetchAdoptProgress).
 */
@ActionValue("pet.user.adopt.progress")
class AdoptProgressRequest : BaseApiModel() {
    var userId: String? = null
}

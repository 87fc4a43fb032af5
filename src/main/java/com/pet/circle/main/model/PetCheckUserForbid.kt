package com.pet.circle.main.model

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Whether the user may post (scene 2) or chat.
 */
@ActionValue("pet.ugc.app.user.forbid.check")
class PetCheckUserForbid : PetLiveFeedApiModel() {
    var userId: String = ""
    var scene: Int? = null
}

package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * The circle modes the user has.
 */
@ActionValue("pet.ugc.app.feed.mode.list")
class PetCircleGetModeRequest(
    var userId: String? = null
) : PetLiveFeedApiModel()

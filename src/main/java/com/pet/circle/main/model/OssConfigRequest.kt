package com.pet.circle.main.model

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Where uploads of the circle go.
 */
@ActionValue("pet.ugc.app.oss.config")
class OssConfigRequest : PetLiveFeedApiModel() {
    var bizType: String? = null
}

package com.pet.circle.main.model

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * A signature of an upload of post content.
 */
@ActionValue("pet.ugc.app.oss.content.sign")
class PetOssGetSignatureRequest : PetLiveFeedApiModel() {
    var content: String? = null
}

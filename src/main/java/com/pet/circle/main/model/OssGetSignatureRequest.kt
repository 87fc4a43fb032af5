package com.pet.circle.main.model

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * A signature of an upload of the given content.
 */
@ActionValue("pet.ugc.app.oss.signature")
class OssGetSignatureRequest : PetLiveFeedApiModel() {
    var content: String? = null
}

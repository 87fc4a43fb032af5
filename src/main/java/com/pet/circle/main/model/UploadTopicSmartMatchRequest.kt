package com.pet.circle.main.model

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Topics to match to a picture of the post (Base64) and its text; delFlag 1 when a picture was removed.
 */
@ActionValue("pet.ugc.app.topic.smartMatch")
class UploadTopicSmartMatchRequest : PetLiveFeedApiModel() {
    var matchId: String? = null
    var imgCode: String? = null
    var delFlag: String? = null
    var content: String? = null
}

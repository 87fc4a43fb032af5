/*
 * Request for the enterPictureVideo action; this one class covers both type codes, and the default
 * code is the one for entering.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 进入 / 离开图文视频
 */
@ActionValue("pet.user.app.enterPictureVideo")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetFlowPictureVideoEnterRequest : PetLiveFeedApiModel() {
    var businessId: String? = null
    /** 4 进入，5 离开 */
    var type: Int = 4
    /**
     * A nullable Int, so an unset stream type is null rather than 0.
     */
    var streamType: Int? = null
    var userId: String? = null
    var deviceId: String? = null
}

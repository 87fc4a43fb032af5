/*
 * Request for liveRoom.enterUserLive with an id, a user id and a device id, all nullable and null
 * until set.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 进入用户直播间
 */
@ActionValue("pet.user.facade.liveRoom.enterUserLive")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetUserLiveEnterRequest : PetLiveFeedApiModel() {
    var id: String? = null
    var userId: String? = null
    var deviceId: String? = null
}

/*
 * Request for the liveRoom.close action, identified only by a nullable id.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 关闭用户直播间
 */
@ActionValue("pet.user.facade.liveRoom.close")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetUserLiveCloseRequest : PetLiveFeedApiModel() {
    var id: String? = null
}

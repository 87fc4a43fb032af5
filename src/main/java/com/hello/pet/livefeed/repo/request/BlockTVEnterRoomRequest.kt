/*
 * Request model for the live-room enter action, where every constructor argument has a default so
 * it can be built with no arguments.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.facade.liveRoom.enter")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockTVEnterRoomRequest(
var liveRoomId:String = "",
    var userId: String? = null,
    var deviceId: String? = null
) : PetLiveFeedApiModel()

/*
 * Request model for the live-room exit action, where liveRoomId defaults to empty and userId and
 * deviceId default to null, as on entry.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.facade.liveRoom.exit")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockTVLevelRoomRequest(
    var liveRoomId:String = "",
    var userId: String? = null,
    var deviceId: String? = null
) : PetLiveFeedApiModel()

/*
 * Request model for the pet.user.facade.liveRoom.getScreeningRoomDetail action, holding a nullable
 * liveRoomId.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("pet.user.facade.liveRoom.getScreeningRoomDetail") class PetTVLiveDetailRequest:PetLiveFeedApiModel(){
    var liveRoomId:String?=null
}

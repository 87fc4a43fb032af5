/*
 * Request model for the pet.user.facade.screeningRoom.switchCatHouse action. It holds one nullable
 * liveRoomId, null until assigned.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)@ActionValue("pet.user.facade.screeningRoom.switchCatHouse")
 class PetSwitchCatHouseRequest:PetLiveFeedApiModel(){
    var liveRoomId:String?=null
}

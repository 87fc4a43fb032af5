/*
 * Request model for the pet.user.facade.liveRoom.onlineUserList action. liveRoomId and
 * nextPageMark are nullable strings that start as null.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)@ActionValue("pet.user.facade.liveRoom.onlineUserList")
 class PetOnlineUserRequest:PetLiveFeedApiModel(){
    var liveRoomId:String?=null
    var nextPageMark:String?=null
}

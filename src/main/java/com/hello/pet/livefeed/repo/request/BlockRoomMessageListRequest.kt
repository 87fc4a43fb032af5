/*
 * Request model for the home message list action, where userId must be given at construction while
 * id defaults to empty and pageSize to zero.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.home.getMessageList")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockRoomMessageListRequest(var userId : String, var id : String = "", var pageSize : Int = 0) : PetLiveFeedApiModel(){

    var msgId : String? = null

    var liveRoomId : String? = null

    var action : String? = null
}

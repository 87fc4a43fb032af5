/*
 * Request model for the pet.user.claw.mark.query.liveRoom action. It takes a nullable curPage and
 * siteId, both null until set.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)@ActionValue("pet.user.claw.mark.query.liveRoom")
 class PetQueryClawMarkLiveRoomRequest:PetLiveFeedApiModel(){
  var curPage:Int?=null;
  var siteId:String?=null;
}

/*
 * Request model for the pet.home.live.getLiveBroadcastlUrl action, with a nullable businessId and
 * eventType. Jackson skips unknown JSON properties when reading it.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)@ActionValue("pet.home.live.getLiveBroadcastlUrl")
 class PetGoHomeLiveRequest:PetLiveFeedApiModel(){
  var businessId:String?=null;
  var eventType:Int?=null;
}

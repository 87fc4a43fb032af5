/*
 * Request model for the pet.user.getSponsorActivityDetail action. It holds a nullable activityId
 * and sceneType, both null until set.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)@ActionValue("pet.user.getSponsorActivityDetail")
 class PetSponsorActivityInfoRequest:PetLiveFeedApiModel(){
  var activityId:String?=null;
  var sceneType:Int?=null;
}

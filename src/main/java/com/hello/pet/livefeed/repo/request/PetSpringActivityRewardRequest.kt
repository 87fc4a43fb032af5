/*
 * Request model for the pet.user.drawSpringCard action. It holds one nullable activityId that
 * stays null until assigned.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)@ActionValue("pet.user.drawSpringCard")
 class PetSpringActivityRewardRequest:PetLiveFeedApiModel(){
  var activityId:String?=null;
}

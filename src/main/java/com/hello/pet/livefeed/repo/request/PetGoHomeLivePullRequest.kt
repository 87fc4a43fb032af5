/*
 * Request model for the pet.home.live.getLivePullUrl action. Jackson ignores unknown JSON
 * properties when reading it, and businessId stays null until a caller sets it.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)@ActionValue("pet.home.live.getLivePullUrl")
 class PetGoHomeLivePullRequest:PetLiveFeedApiModel(){
  var businessId:String?=null;
}

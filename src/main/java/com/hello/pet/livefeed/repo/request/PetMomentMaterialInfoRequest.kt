/*
 * Request model for the pet.user.app.getMaterial action, keyed by a single nullable userMessageId.
 * Unknown JSON properties are ignored on reading.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)@ActionValue("pet.user.app.getMaterial")
 class PetMomentMaterialInfoRequest:PetLiveFeedApiModel(){
  var userMessageId:String?=null;
}

/*
 * Request model for the pet.user.getUserSpringActivityInfo action with no fields of its own beyond
 * PetLiveFeedApiModel.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)@ActionValue("pet.user.getUserSpringActivityInfo")
 class PetSpringActivityRequest:PetLiveFeedApiModel(){

}

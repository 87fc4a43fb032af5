/*
 * Request model for the pet.ecom.tab.bubble.query action with no fields of its own. Its only state
 * comes from the PetLiveFeedApiModel base.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)@ActionValue("pet.ecom.tab.bubble.query")
 class PetHomeQueryTabDataRequest:PetLiveFeedApiModel(){

}

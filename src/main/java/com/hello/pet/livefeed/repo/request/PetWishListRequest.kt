/*
 * Request model for the pet.user.getWishOrderList action. It holds a nullable siteId, null until
 * set.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)@ActionValue("pet.user.getWishOrderList")
 class PetWishListRequest:PetLiveFeedApiModel(){
  var siteId:String?=null;
}

/*
 * Request model for the pet.user.app.getLabelList action, scoped by a nullable catHouseId and
 * labelType. Both are null until assigned.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)@ActionValue("pet.user.app.getLabelList")
 class PetMomentLabelListRequest:PetLiveFeedApiModel(){
  var catHouseId:String?=null;
  var labelType:Int?=null;
}

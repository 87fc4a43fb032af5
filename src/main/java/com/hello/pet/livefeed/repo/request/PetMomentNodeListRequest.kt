/*
 * Request model for the pet.user.app.getNodeList action, with nullable catHouseId, labelId,
 * curPage and pageSize. Each stays null until a caller assigns it.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)@ActionValue("pet.user.app.getNodeList")
 class PetMomentNodeListRequest:PetLiveFeedApiModel(){
  var catHouseId:String?=null;
  var curPage:Int?=null;
  var labelId:String?=null;
  var pageSize:Int?=null;
}

/*
 * Request model for the pet.user.app.getMaterials action with eight nullable fields. Every field
 * starts as null, so only those a caller assigns carry values. Jackson skips unknown JSON
 * properties when reading it.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)@ActionValue("pet.user.app.getMaterials")
 class PetMomentMaterialsRequest:PetLiveFeedApiModel(){
  var catHouseId:String?=null;
  var curPage:Int?=null;
  var direction:Int?=null;
  var labelId:String?=null;
  var lastId:String?=null;
  var nodeName:String?=null;
  var pageSIze:Int?=null;
  var returnLastIdFlag:Int?=null;
}

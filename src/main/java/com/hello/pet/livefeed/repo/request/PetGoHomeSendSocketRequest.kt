/*
 * Request model for the pet.home.promise.sendSocketMessage action. promiseId, streamId and type
 * all start as null and hold only what a caller assigns.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)@ActionValue("pet.home.promise.sendSocketMessage")
 class PetGoHomeSendSocketRequest:PetLiveFeedApiModel(){
  var promiseId:String?=null;
  var streamId:String?=null;
  var type:Int?=null;
}

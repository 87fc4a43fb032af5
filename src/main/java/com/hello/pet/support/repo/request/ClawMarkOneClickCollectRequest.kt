/*
 * A request with no parameters, bound by @ActionValue to the one-click collect action; it adds
 * nothing to the fields it inherits.
 */
package com.hello.pet.support.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.facade.clawmark.oneClickCollect")
@JsonIgnoreProperties(ignoreUnknown = true)
class ClawMarkOneClickCollectRequest : PetLiveFeedApiModel()

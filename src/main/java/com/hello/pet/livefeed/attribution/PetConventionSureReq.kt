package com.hello.pet.livefeed.attribution

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 确认公约
 */
@ActionValue("pet.user.app.convention.sure")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetConventionSureReq : PetLiveFeedApiModel() {
//SHELL
}

/*
 * A request body for the action named in @ActionValue that carries a claw-mark id and a collect
 * channel, both null by default, plus the inherited model fields.
 */
package com.hello.pet.support.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.facade.clawmark.collectSingle")
@JsonIgnoreProperties(ignoreUnknown = true)
data class ClawMarkCollectSingleRequest(
    // 爪印id
    var clawMarkId: String? = null,
    // 收取渠道
    var collectChannel: Int? = null,
) : PetLiveFeedApiModel()

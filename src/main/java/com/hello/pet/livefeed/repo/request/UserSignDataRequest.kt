/*
 * Request for the pressSignIn action, carrying only a nullable Int type.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 签到
 */
@ActionValue("pet.user.app.pressSignIn")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserSignDataRequest : PetLiveFeedApiModel() {
    /**
     * Null until set, not 0.
     */
    var type: Int? = null
}

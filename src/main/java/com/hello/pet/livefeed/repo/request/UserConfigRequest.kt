/*
 * Request for the getUserConfig action.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 用户配置
 */
@ActionValue("pet.user.app.getUserConfig")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserConfigRequest : PetLiveFeedApiModel() {
    var userId: String? = null
    /**
     * Boolean?, so it has three states: true, false, or null when unset.
     */
    var newCatLanding: Boolean? = null
}

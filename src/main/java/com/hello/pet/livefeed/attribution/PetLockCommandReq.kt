package com.hello.pet.livefeed.attribution

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Asks the cat house's trap door to open ("1") or shut ("2"); the result comes later as a trap
 * lock message.
 */
@ActionValue("pet.user.app.trap.lockCommand")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetLockCommandReq : PetLiveFeedApiModel() {
    var siteId: String? = null
    var commandType: String? = null
    var businessSource: String? = null
}

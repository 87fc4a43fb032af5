/*
 * Carries a user, a receiving user and a scene for the ActionValue action.
 */
package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson ignores unknown JSON properties on this class.
 */
@ActionValue("pet.social.app.user.harmony.get")
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupLockDownRequest(
    var userId : String? = null,
    var receiveUserId : String? = null,
    var scene : String? = null
)

package com.pet.business.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Saves the user's profile; a null field is left as it is on the server.
 */
@ActionValue("pet.user.app.updateProfile")
class UpdateProfileRequest : BaseApiModel() {
    var avatar: String? = null
    var nickname: String? = null
    var description: String? = null
}

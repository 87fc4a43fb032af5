package com.pet.business.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Tells the server whether the user lets the app post notifications (1 open, 0 closed).
 */
@ActionValue("pet.user.app.notifyState.upload")
class PetUserNotifyStateUploadRequest : BaseApiModel() {
    var timestamp: String? = null
    var openNotify: Int = 0
}

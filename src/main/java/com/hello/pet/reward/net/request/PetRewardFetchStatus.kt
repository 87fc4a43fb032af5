package com.hello.pet.reward.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the status of the user's reward task taskRecordId.
 */
@ActionValue("pet.user.task.queryRewardTaskStatus")
class PetRewardFetchStatus : BaseApiModel() {
    var taskRecordId: String? = null
    var userId: String? = null
}

package com.hello.pet.reward.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Creates the user's reward task of the task type taskId.
 */
@ActionValue("pet.user.task.createRewardTask")
class PetRewardCreateTask : BaseApiModel() {
    var userId: String? = null
    var taskId: Int? = null
}

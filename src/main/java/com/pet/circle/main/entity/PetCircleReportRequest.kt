package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Reports content of another user ([reportedId], what it is in [message]).
 */
@ActionValue("pet.user.app.userReport")
class PetCircleReportRequest : PetLiveFeedApiModel() {
    var catHouseId: String = ""
    var message: String = ""
    var reportedId: String = ""
    var userId: String? = null
}

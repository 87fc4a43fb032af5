/*
 * Request for the userReport action: house id, message and reported id are non-null strings, empty
 * by default, while userId may be null.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 举报直播间用户
 */
@ActionValue("pet.user.app.userReport")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockUserReportRequest : PetLiveFeedApiModel() {
    var catHouseId: String = ""
    var message: String = ""
    var reportedId: String = ""
    var userId: String? = null
}

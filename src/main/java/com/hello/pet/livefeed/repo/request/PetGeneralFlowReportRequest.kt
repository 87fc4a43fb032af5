/*
 * Request for the generalFlowReport action: user id, business id and business type, all null until
 * set.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 信息流通用上报
 */
@ActionValue("pet.user.app.generalFlowReport")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetGeneralFlowReportRequest : PetLiveFeedApiModel() {
    var userId: String? = null
    var businessId: String? = null
    /**
     * Int?, so null and 0 are distinct values.
     */
    var businessType: Int? = null
}

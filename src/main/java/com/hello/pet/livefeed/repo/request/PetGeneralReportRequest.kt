/*
 * Request for the generalReport action; reportData is typed Any?, so Jackson writes whatever
 * object the caller puts there.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 通用上报
 */
@ActionValue("pet.user.app.generalReport")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetGeneralReportRequest : PetLiveFeedApiModel() {
    var userId: String? = null
    var businessId: String? = null
    var catHouseId: String? = null
    var businessType: Int? = null
    var modalName: String? = null
    /**
     * The only non-null field in this class; false unless set.
     */
    var modalClick: Boolean = false
    var reportData: Any? = null
}

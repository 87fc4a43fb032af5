/*
 * General report request in which every field is optional and starts null, except modalClick which
 * starts false; unknown keys in JSON are ignored when reading.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.generalReportV2")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetGeneralReportV2Request : PetLiveFeedApiModel() {

    var messageCode: Int? = null

    var applyOrderStatus: Int? = null

    var userId: String? = null

    var modalName: String? = null

    var modalClick = false

    var catHouseId: String? = null

    var businessId: String? = null

    var businessType: Int? = null

    var noticeId: String? = null

    var recTraceId: String? = null

    /**
     * Typed Any, so any extra payload object can be attached.
     */
    var reportData: Any? = null
}

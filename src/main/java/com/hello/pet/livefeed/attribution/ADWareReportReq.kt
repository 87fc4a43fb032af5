package com.hello.pet.livefeed.attribution

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 广告上报
 */
@ActionValue("pet.user.app.adware.report")
@JsonIgnoreProperties(ignoreUnknown = true)
class ADWareReportReq(
    var deliveryId: String? = null,
    var userId: String? = null
) : PetLiveFeedApiModel()

/*
 * Request for reportMsgVideoShare; its only field of its own is a nullable business id.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 公屏视频分享上报
 */
@ActionValue("pet.user.app.reportMsgVideoShare")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetLiveMsgVideoShareReportRequest : PetLiveFeedApiModel() {
    var businessId: String? = null
}

/*
 * Request for loading a dynamic block's details. It carries no fixed action annotation, so the
 * action field must be set per call, and coordinates are taken as Doubles.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetDynamicBlockRequest(
    var longitude: Double? = null,
    var latitude: Double? = null,
    var blockType: Int? = null,
    var businessId: String? = null,
    var ip: String? = null,
    var traceId: String? = null,
    var blockDetailExtra: Any? = null
) : PetLiveFeedApiModel() {
    /** 加载方式：block 的 detailAction，即本次请求的 action */
    var action: String? = null
}

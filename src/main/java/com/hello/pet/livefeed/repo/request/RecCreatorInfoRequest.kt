/*
 * Request model for the pet.user.app.getRecCreatorInfo action. All four constructor parameters
 * default to null, so callers can build it with named arguments for only the fields they need.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("pet.user.app.getRecCreatorInfo")
class RecCreatorInfoRequest(
    var userId: String? = null,
    var deviceId: String? = null,
    var recTraceId: String? = null,
    var curPage: Int? = null
):PetLiveFeedApiModel()

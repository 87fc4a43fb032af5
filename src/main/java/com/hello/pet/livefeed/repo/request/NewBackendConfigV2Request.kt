/*
 * Request for getBackendConfigV2: the same array of config types as NewBackendConfigRequest, plus
 * a user id.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 投喂相关的后台配置（新版）
 */
@ActionValue("pet.user.app.getBackendConfigV2")
@JsonIgnoreProperties(ignoreUnknown = true)
class NewBackendConfigV2Request : PetLiveFeedApiModel() {
    /**
     * Jackson writes the array as a JSON list.
     */
    var configType: Array<String>? = null
    var userId: String? = null
}

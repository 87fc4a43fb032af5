/*
 * Request for the getBackendConfig action, carrying an array of config type names.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 投喂相关的后台配置
 */
@ActionValue("pet.user.app.getBackendConfig")
@JsonIgnoreProperties(ignoreUnknown = true)
class NewBackendConfigRequest : PetLiveFeedApiModel() {
    /**
     * An Array, so Jackson writes it as a JSON list.
     */
    var configType: Array<String>? = null
}

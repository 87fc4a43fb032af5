/*
 * Request body for the publish-config query action, selecting a config by scene source and config
 * id.
 */
package com.pet.circle.main.model

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("pet.ugc.app.feed.publish.config.query")
class PetPublishConfigRequest : PetLiveFeedApiModel() {
    var sceneSource: Int? = null
    var configId: String? = null
}

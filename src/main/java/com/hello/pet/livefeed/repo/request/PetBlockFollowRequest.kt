/*
 * Request for the user.follow action; the user ids and type come through the constructor, and the
 * business id and scene source are set afterward.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 关注 / 取消关注
 */
@ActionValue("pet.social.app.user.follow")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockFollowRequest(
    var userId: String? = null,
    var followUserId: String? = null,
    var type: String? = null
) : PetLiveFeedApiModel() {
    /**
     * Not a constructor parameter, so set it on the object after it is built.
     */
    var businessId: String? = null
    var sceneSource: Int? = null
}

package com.pet.circle.main.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Follows (1) or unfollows (2) a user from the likes page.
 */
@ActionValue("pet.social.app.user.followee")
class LikeFollowRequest : PetLiveFeedApiModel() {
    var userId: String = ""
    var followeeUserId: String = ""
    var type: Int = 1
}

/*
 * Body of the map make-friend request: the cat's archive id and cat house id, both nullable, and
 * changType, an integer that is 0 unless set.
 */
package com.hello.pet.livefeed.attribution

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 地图交友
 */
@ActionValue("pet.user.app.map.makeFriend")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetFindWithMapMakeFriendReq : PetLiveFeedApiModel() {
    var catArchiveId: String? = null
    var catHouseId: String? = null
    var changType: Int = 0
}

/*
 * Request for liveRoom.create with the room's name, avatar, cover, introduction and type, plus
 * user and business ids.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 创建用户直播间
 */
@ActionValue("pet.user.facade.liveRoom.create")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetOpenLiveCreateRequest : PetLiveFeedApiModel() {
    var userId: String? = null
    var businessId: String? = null
    var roomName: String? = null
    var roomAvatar: String? = null
    var roomCover: String? = null
    var introduce: String? = null
    /**
     * Int?, so an unset type is null rather than 0.
     */
    var type: Int? = null
}

package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * A live room shared into a chat.
 */
@ActionValue("pet.social.app.im.liveRoom.detail")
data class IMGroupLiveRoomDetailRequest(
    var id: String? = null,
    var userId: String? = null
)

package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * Every member of a group.
 */
@ActionValue("pet.social.app.im.group.user.detailList")
data class IMGroupUserDetailRequest(
    var groupId: String? = null
)

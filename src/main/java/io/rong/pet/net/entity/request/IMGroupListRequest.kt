package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * The info of the groups with these ids.
 */
@ActionValue("pet.social.app.im.group.list")
data class IMGroupListRequest(
    var groupIds: List<String>? = null
)

package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * A page of groups recommended to the user, after lastGroupId (coordinates optional).
 */
@ActionValue("pet.social.app.im.group.recommend")
data class IMGroupRecommendRequest(
    var pageSize: Int? = null,
    var lastGroupId: String? = null,
    var userId: String? = null,
    var latitude: String? = null,
    var longitude: String? = null
)

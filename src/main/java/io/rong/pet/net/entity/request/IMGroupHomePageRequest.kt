package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

/**
 * A group's home page, seen by the user from where they are (coordinates optional).
 */
@ActionValue("pet.social.app.im.group.homePage")
data class IMGroupHomePageRequest(
    var groupId: String? = null,
    var userId: String? = null,
    var latitude: String? = null,
    var longitude: String? = null
)

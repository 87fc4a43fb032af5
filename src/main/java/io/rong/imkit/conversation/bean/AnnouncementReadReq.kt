package io.rong.imkit.conversation.bean

import com.cytavel.networking.http.core.ActionValue

/**
 * Asks whether the user has read a group's announcement.
 */
@ActionValue("pet.social.app.im.group.announcement.read")
data class AnnouncementReadReq(
    var announcementId: String? = null,
    var userId: String? = null
)

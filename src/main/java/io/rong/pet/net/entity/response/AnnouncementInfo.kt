package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A group's announcement.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AnnouncementInfo(
    var announcementId: String? = null,
    var content: String? = null
)

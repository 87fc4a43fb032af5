package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A live room shared into a chat: its state (1 and 2: live) and stream.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMLiveRoomDetailResponse(
    var status: Int? = null,
    var streamLink: String? = null
)

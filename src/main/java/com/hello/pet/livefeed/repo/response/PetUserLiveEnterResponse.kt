/*
 * Maps the JSON response for entering a live room; every field is nullable except roomName, which
 * stays an empty string when the JSON omits it.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetUserLiveEnterResponse(
    var businessId: String? = null,
    var id: String? = null,
    var introduce: String? = null,
    var liveRoomData: LiveRoomData? = null,
    var liveRoomType: String? = null,
    var streamLink: String? = null,
    var onlineNum: String? = null,
    var rewardCount: String? = null,
    var roomAvatar: String? = null,
    var roomCover: String? = null,
    var roomName: String = "",
)

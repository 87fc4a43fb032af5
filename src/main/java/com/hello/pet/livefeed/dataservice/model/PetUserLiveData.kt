/*
 * Holds a user's live room read from JSON: its ids, its room type, the embedded BlockRoomData, its
 * name, cover and avatar, and a reward count kept as text. Every field is nullable.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 用户直播间
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetUserLiveData {
    var id: String? = null
    var businessId: String? = null
    /** 1 猫屋直播，2 用户直播 */
    var liveRoomType: Int? = null
    var liveRoomData: BlockRoomData? = null
    var roomName: String? = null
    var roomCover: String? = null
    var roomAvatar: String? = null
    /** 赞赏次数 */
    var rewardCount: String? = null
}

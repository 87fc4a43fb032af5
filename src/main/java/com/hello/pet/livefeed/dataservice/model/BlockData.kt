/*
 * Carries the basic data of one feed block, read through Jackson 1.x, which skips any JSON
 * property not declared here. Every field is mutable, and most are nullable with null defaults.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description Block基础信息
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockData {
    var id: String? = null
    var businessId: String? = null
    var name: String? = null
    var avatar: String? = null
    var roomName: String? = null
    var background: String? = null
    var advertisementSpaceId: String? = null
    /**
     * Defaults to -1 rather than null when the JSON has no status field.
     */
    var status: Int? = -1
    var cover: String? = null// 封面
    var roomAvatar: String? = null//头像
    var introduce: String? = null
    var streamLink: String? = null
    var dslUrl: String? = null
    var liveRoomId: String? = null

    var unauthorizedCardInfo: UnauthorizedCardInfo? = null
    /**
     * Non-nullable, so it reads 0 until a value is set.
     */
    var onlineNum: Int = 0
    var roomCover: String? = null
    var advertType: Int? = 0
    var authorizedState: String? = null
    var authorizedCardInfo: AuthorizedCardInfo? = null
    /**
     * Defaults to 1 when the JSON gives no streamLinkType.
     */
    var streamLinkType: Int? = 1
    var catKeeperTitle: String? = null
    var catKeeperSubTitle: String? = null
    var catKeeperButtonText: String? = null
    var catKeeperButtonLink: String? = null
    var catHouseId: String? = null
    var backgroundImageUrl: String? = null
    var liveChangeText: String? = null
    var anchorId: String? = null
    var sameCityFlag: String? = null
}

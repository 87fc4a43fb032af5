/*
 * Live room detail from the server, covering mute and cat-house flags, stream link and status,
 * viewers, cat-house info and tracking params, all filled by Jackson. Only fetchCurrentCatHouseId
 * adds logic: it picks which cat-house id to show.
 */
package com.hello.pet.livefeed.repo.response

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class BlockTVLiveDetailResponse {

    /**
     * 房间id
     */
    var liveRoomId: String? = null

    /**
     * 是否禁言
     */
    var muteFlag: Boolean? = null

    /**
     * 猫屋禁言标识
     */
    var catHouseMuteFlag: Boolean? = null

    /**
     * 是否为TV房间分享
     */
    var isTVRoomShare = false

    /**
     * 是否允许切猫屋
     */
    var switchCatHouseFlag: Boolean? = null


    /**
     * 猫屋Id
     */
    var catHouseId: String? = null

    /**
     * 当前猫屋Id
     */
    var currentShowCatHouseId: String? = null

    /**
     * Tries currentShowCatHouseId, then catHouseId, then catHouseInfo's catHouseId, and ends with
     * an empty string, so it never returns null. For example, when only catHouseInfo.catHouseId is
     * "7", it returns "7".
     */
    fun fetchCurrentCatHouseId(): String {
        return currentShowCatHouseId
            ?: catHouseId ?: catHouseInfo?.catHouseId
            ?: ""
    }

    /**
     * 直播流link
     */
    var streamLink: String? = null

    /**
     * 流状态
     */
    var liveStatus: Int? = null

    /**
     * 流状态提示
     */
    var liveStatusTip: String? = null

    /**
     * 观看人数
     */
    var onlineNum: Int? = null

    /**
     * 直播标题
     */
    var name: String? = null

    /**
     * 直播封面
     */
    var cover: String? = null

    /**
     * 主播头像
     */
    var avatar: String? = null

    /**
     * 直播背景图
     */
    var background: String? = null

    /**
     * 推荐语
     */
    var rec_info: String? = null

    /**
     * 在线用户信息
     */
    var onlineUserList: List<BlockChatMessageItemData.OnLineUserInfo>? = null

    /**
     * Nested cat-house data; its id is the last fallback in fetchCurrentCatHouseId.
     */
    var catHouseInfo: CatHouseInfo? = null

    /**
     * 背景音乐地址
     */
    var bgm: String? = null

    /**
     * 禁止播放提示语
     */
    var noPlayToast: String? = null

    /**
     * 埋点相关联的参数
     */
    var ubtInfo: LiveStatParams = LiveStatParams()
}

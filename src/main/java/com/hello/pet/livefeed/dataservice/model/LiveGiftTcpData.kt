/*
 * Holds a live room's gift message read from JSON: who gave a reward, whether the reward panel
 * opens or closes and what triggered it, the reward counts and the list of gifts. Every field is
 * nullable, and unknown JSON keys are skipped.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 直播间礼物
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LiveGiftTcpData {
    var liveRondaId: String? = null
    var businessId: String? = null
    /** 0 展开打赏面板，1 收起 */
    var openStatus: Int? = null
    /** 触发方式，"2" 为消息触发 */
    var openType: String? = null
    var sceneType: String? = null
    var taskStatus: String? = null
    var rewardUserId: String? = null
    var avatar: String? = null
    var nickName: String? = null
    var title: String? = null
    var subTitle: String? = null
    var picUrl: String? = null
    var topAvatars: List<String>? = null
    var rewardNumber: Int? = null
    var rewardNum: Int? = null
    var liveRondaGiftDTOS: MutableList<LiveRondaGiftDTOS>? = null
}

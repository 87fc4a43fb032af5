/*
 * One material record of a cat nest's content parsed from JSON: the media item with its cover, url
 * and text, who posted it, the cat house it came from, and its node and send time.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫窝内容详情的一条记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DetailRecords {
    /** 素材 id */
    var businessId: String? = null
    /** 1 图片，2 视频 */
    var type: Int? = null
    var cover: String? = null
    var url: String? = null
    var content: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var pendantUrl: String? = null
    var userId: String? = null
    var catHouseId: String? = null
    var catHouseName: String? = null
    /** 所属节点名，如 "今日·12:30" */
    var nodeName: String? = null
    var sendTime: String? = null
}

/*
 * Per-user config from the server: invite counts and coin reward, cat-arrival text, bubble type, a
 * discover tag, info-flow tags and the tab list. Unknown JSON keys are ignored.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class GetUserConfigResponse {
    //邀请未注册用户新注册用户数量
    var invitedUserNewCount: Int? = null
    /**
     * 邀请好友奖励金币数量
     */
    var invitedCoinCount: Int? = null

    //猫来了提示文案
    var catComeTag: String?  = null

    //气泡类型
    var bubbleType: Int? = null

    //版头-发现-tag
    var findNewTagDTO: FindNewTag?  = null

    //流量标签列表
    var infoFlowTags: List<RecommendInfoFlowTag>? = null

    //tab列表
    var tabs: ArrayList<Tab>? = null
}

package com.hello.pet.livefeed.feed.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 用户全局信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserGlobalInfo {
    /** 新用户连续签到领币的进度 */
    var newUserRewardResponse: NewUserRewardResponse? = null
}

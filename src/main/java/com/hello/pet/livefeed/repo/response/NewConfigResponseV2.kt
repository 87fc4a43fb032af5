/*
 * Newer back-end feeding config parsed from JSON: an extra info string, the recharge page paths,
 * and a key-to-value map of settings.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 投喂后台配置项（新版）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class NewConfigResponseV2 {
    var extraInfo: String? = null
    /** 充值活动页（小程序页面路径） */
    var activityUrl: String? = null
    /** 充值弹框的 DSL 地址，空时用预加载的 */
    var sourceUrl: String? = null
    /** 充值档位等配置项（configPayKey1/configPayValue1…、configInvitedFeedFirst） */
    var configs: HashMap<String, Any?>? = null
}

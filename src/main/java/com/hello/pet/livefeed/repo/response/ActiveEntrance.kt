/*
 * Jackson-bound model of an activity entry point, with its ids, background image, jump link and
 * status; unknown JSON keys are ignored.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ActiveEntrance {
    /**
     * 活动类型
     */
    var activityType: String? = null

    /**
     * 活动id
     */
    var activityId: String? = null

    /**
     * 活动入口图背景
     */
    var background: String? = null


    /**
     * 跳转链接
     */
    var jumpLink: String? = null

    /**
     * 区分浮标状态
     */
    var status: String? = null

    /**
     * Starts at -1 instead of null when the JSON has no scene key.
     */
    var scene: Int? = -1

    var group: Int? = -1

    var activityName: String? = ""
}

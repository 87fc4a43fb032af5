/*
 * The check-in detail of a task step: its text and image addresses.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 任务打卡详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TaskClockDetail {
    var content: String? = null
    var imageList: List<String>? = null
}

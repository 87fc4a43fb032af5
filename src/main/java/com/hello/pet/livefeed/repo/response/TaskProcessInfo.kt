/*
 * One step of a task's progress parsed from JSON: its type, texts and time, the user who did it,
 * an optional check-in detail and nested sub-steps.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 任务进度
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TaskProcessInfo {
    var type: Int? = null
    var title: String? = null
    var tips: String? = null
    var processTime: String? = null
    var userId: String? = null
    var avatar: String? = null
    var nickname: String? = null
    var nameTial: String? = null
    var taskClockDetail: TaskClockDetail? = null
    var subProcessList: List<SubProcessInfo>? = null
}

package com.hello.pet.support.manager.youngMode

/**
 * One user's teen-mode record: whether the mode is on and its password, the foreground time
 * counted today (milliseconds) and the day of the last daily reminder (yyyy-MM-dd).
 */
class YoungModeInfo {
    var userId: String? = null
    var isYoungMode: Boolean = false
    var password: String? = null
    var time: Long? = null
    var lastRemindDate: String? = null
}

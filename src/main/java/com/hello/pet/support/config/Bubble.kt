package com.hello.pet.support.config

/**
 * A bubble shown above a bottom tab: title, detail, icon and picture, the page it opens
 * (schemeUrl), the tab it belongs to and how many seconds it stays (duration).
 */
data class Bubble(
    var title: String? = null,
    var detail: String? = null,
    var icon: String? = null,
    var picture: String? = null,
    var schemeUrl: String? = null,
    var tab: String? = null,
    var type: String? = null,
    var thirdId: String? = null,
    var duration: Long? = null
)

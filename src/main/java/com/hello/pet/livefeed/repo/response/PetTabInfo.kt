package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 底部 tab 信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetTabInfo {
    /** The tab's icon: a picture, or a Lottie ".json". */
    var icon: String? = null
    /** The bubble picture shown over the tab. */
    var tag: String? = null
    var title: String? = null
    /** When the tab's task starts (epoch millis or "yyyy-MM-dd HH:mm:ss"). */
    var startTime: String? = null
}

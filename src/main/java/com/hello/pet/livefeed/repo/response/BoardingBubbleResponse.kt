package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 新手引导气泡
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BoardingBubbleResponse {
    var title: String? = null
    var subTitle: String? = null
    var icon: String? = null

    /** Which newcomer guide this is; tracked with the bubble's show and the tab's click. */
    var newcomerType: Int? = null
}

package com.hello.pet.support.service

import com.hello.pet.support.config.Bubble

/**
 * A router service that shows bubbles over the home page's bottom tabs.
 */
interface IBubbleService {
    fun showTabBubble(bubble: Bubble, isDefaultShow: Boolean)

    /** Whether the bubble or tip under this key is showing. */
    fun isShowTabBubble(tab: String): Boolean?
}

/*
 * Process-wide singleton holding the string keys for go-home live parameters, plus shared mutable
 * state that any code in the process can read or write: small-window visibility flags and push and
 * pull links, both links null until set.
 */
package com.hello.pet.livefeed.goHome

object GoHomeState {
    const val BUSINESS_ID_KEY = "businessId"
    const val USER_ID_KEY = "userId"
    const val ANCHOR_ID_KEY = "anchorId"
    const val SOURCE_KEY = "source"
    const val SMALL_WINDOW_KEY = "smallWindow"
    const val PUSH_LIVE_VIEW_TYPE_KEY = "PUSH_LIVE_VIEW_TYPE"
    const val PULL_LIVE_VIEW_TYPE_KEY = "PULL_LIVE_VIEW_TYPE"

    const val SITTER_LIVE_KEY = "sitterLive"
    const val PULL_LINK_KEY = "KEY_PULL_LINK"
    const val PUSH_LINK_KEY = "KEY_PUSH_LINK"

    // 推流直播小窗口是否展示
    var pushWindowShown: Boolean = false
    // 拉流直播小窗口是否展示
    var pullWindowShown: Boolean = false

    var pushLink: String? = null
    var pullLink: String? = null
}

/*
 * Callback asking the feed manager to refresh, optionally passing a card map.
 */
package com.hello.pet.livefeed

import java.util.HashMap

/**
 * 刷新FeedManager
 */
interface IPetFeedManagerListener {
    fun notifyFeedManager(card: HashMap<String, Any>? = null)
}

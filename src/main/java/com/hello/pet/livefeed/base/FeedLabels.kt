/*
 * Holds the feed's display label as a compile-time string constant.
 */
package com.hello.pet.livefeed.base

object FeedLabels {

  // 信息流
  const val FEED_LABEL = "信息流"
}

/*
 * Keeps one mutable page size, default 1000, shared through the companion.
 */
package com.hello.pet.livefeed.base

/**
 * @description: 配置
 */
class FeedConfig {
  companion object {
    var pageSize: Int = 1000
  }
}

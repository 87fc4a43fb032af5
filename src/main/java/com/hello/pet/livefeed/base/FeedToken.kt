/*
 * Carries a nullable user token that stays null until assigned.
 */
package com.hello.pet.livefeed.base

/**
 * @description: 用户相关字段
 */
class FeedToken {
  var token: String? = null
}

/*
 * Holds a post's like state and its like and comment counts read from JSON. Every field is
 * nullable.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 发发动态数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserFeedDynamicData {
    /** 1 已点赞 */
    var prefer: Int? = null
    var preferCount: Int? = null
    var commentCount: Int? = null
}

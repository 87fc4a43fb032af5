/*
 * Jackson model of one media item on a message; unknown JSON fields are ignored.
 */
package com.hello.pet.livefeed.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 公屏消息的媒体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MsgMediaInfo {
    var url: String? = null
    /** 1 图片，2 视频 */
    var type: Int? = null
    var cover: String? = null
}

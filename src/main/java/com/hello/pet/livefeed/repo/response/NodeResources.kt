package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 内容节点的资源（图片 / 视频）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class NodeResources {
    var id: String? = null
    var businessId: String? = null
    /** 1 is a picture; any other type is a video. */
    var type: Int? = null
    var url: String? = null
    var cover: String? = null
}

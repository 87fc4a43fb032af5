package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 内容节点的资源（图片 / 视频）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class NodeResources {
//SHELL
}

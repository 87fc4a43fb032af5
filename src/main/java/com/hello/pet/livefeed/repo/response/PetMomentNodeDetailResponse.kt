/*
 * One page of a content node's picture and video resources, with its paging info.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 内容节点详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetMomentNodeDetailResponse {
    var page: Page? = null
    var records: List<NodeResources>? = null
}

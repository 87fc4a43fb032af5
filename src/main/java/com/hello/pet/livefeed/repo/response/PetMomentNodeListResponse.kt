/*
 * The list of content nodes, parsed from JSON into NodeRecords.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 内容节点列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetMomentNodeListResponse {
    var records: List<NodeRecords>? = null
}

/*
 * One named node with a list of resources, their count, a label id and a business id. hasNext is
 * an Int flag that marks whether more resources exist.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HouseInfoNodeRecords {
    var nodeName: String? = null
    var resourceCount: Int? = null
    var labelId: String? = null
    var resources: List<HouseInfoNodeResources>? = null

    /**
     * 是否还有更多的资源
     */
    var hasNext: Int? = null

    /**
     * 业务id
     */
    var businessId: String? = null
}

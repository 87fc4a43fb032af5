/*
 * Jackson-mapped node record with its resource list; unknown JSON keys are ignored and every field
 * stays null when absent.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class NodeRecords {
    var resourceCount: Int? = null
    var nodeName: String? = null
    var labelId: String? = null
    var businessId: String? = null
    var resources: MutableList<NodeResources>? = null
    var hasNext: Int? = null
}

package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 信息流标签
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class InfoFlowTag {
    /** The tag's id, e.g. "home_rec_list" (recommend) or "home_nearby_list" (nearby). */
    var recommendTagId: String? = null
    var name: String? = null
    var icon: String? = null
    /** Whether the tag list shows this tag as chosen. */
    var selected: Boolean? = null
}

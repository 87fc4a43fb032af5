package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 信息流标签
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class InfoFlowTag {
    /** The tag's id, sent with block requests as recommendTagId. */
    var recommendTagId: String? = null
}

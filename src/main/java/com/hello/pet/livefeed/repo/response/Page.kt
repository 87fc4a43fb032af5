package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 分页信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Page {
    /** 1 when there is a next page. */
    var hasNext: Int? = null
}

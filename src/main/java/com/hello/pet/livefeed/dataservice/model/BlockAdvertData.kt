package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 广告信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockAdvertData {
    var advertType: Int? = null
}

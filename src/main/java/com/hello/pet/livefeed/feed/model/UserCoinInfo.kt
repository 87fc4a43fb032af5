package com.hello.pet.livefeed.feed.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 爱心币余额
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserCoinInfo {
    /** 可用的爱心币 */
    var general: Int? = null
}

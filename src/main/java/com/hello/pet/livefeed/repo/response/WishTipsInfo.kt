package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 心愿提示
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class WishTipsInfo {
    /** Avatar of the user who helped. */
    var avatar: String? = null
    var desc: String? = null
}

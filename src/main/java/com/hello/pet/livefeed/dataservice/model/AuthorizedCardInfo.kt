/*
 * Jackson fills these card texts from JSON, ignoring unknown keys, and any key the JSON lacks
 * stays null.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 已授权定位时的卡片
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AuthorizedCardInfo {
    var title: String? = null
    var community: String? = null
    var communitySuffix: String? = null
    var applyText: String? = null
    var buttonText: String? = null
}

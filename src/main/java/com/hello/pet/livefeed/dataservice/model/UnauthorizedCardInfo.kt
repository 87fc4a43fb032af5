/*
 * Holds the texts and images of the card shown while location is not authorised. Every field is
 * nullable.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 未授权定位时的卡片
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UnauthorizedCardInfo {
    var title: String? = null
    var applyText: String? = null
    var buttonText: String? = null
    var cityIconImageUrl: String? = null
    var backgroundImageUrl: String? = null
}

package io.rong.pet.net.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * How a group is shared: the card's title, subtitle, image and the text posted with it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ShareInfo(
    var shareTitle: String? = null,
    var shareSubTitle: String? = null,
    var imgUrl: String? = null,
    var shareContent: String? = null
)

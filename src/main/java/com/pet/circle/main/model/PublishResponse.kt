package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The answer to a publish: the post's id, whether it waits for review (isGrey 1), or whether the user may not post (lockDown, with why and until when).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PublishResponse {
    var id: String? = null
    var isGrey: Int? = null
    var greyInfoResponse: PublishGreyInfo? = null
    var lockDown: Boolean? = null
    var releaseTime: String? = null
    var title: String? = null
    var reason: String? = null
}

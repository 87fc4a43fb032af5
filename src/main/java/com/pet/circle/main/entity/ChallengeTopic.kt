package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The challenge topic a post takes part in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ChallengeTopic {
    var id: String? = null
    var topic: String? = null
    var avatar: String? = null
}

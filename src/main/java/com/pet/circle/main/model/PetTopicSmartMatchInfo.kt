package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A topic matched to the post's picture and text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetTopicSmartMatchInfo {
    var id: String? = null
    var topic: String? = null
    var extra_Info: String? = null
}

package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A topic a publish configuration puts into the post.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ConfigTopicInfo {
    var id: String? = null
    var name: String? = null
}

package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A line a publish configuration writes into the post: its key and the hint after it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DefaultContents {
    var key: String? = null
    var value: String? = null
}

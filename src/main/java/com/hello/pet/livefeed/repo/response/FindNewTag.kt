/*
 * Pairs a tag URL with a business id, both nullable, read from JSON.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class FindNewTag {
    var tagUrl: String? = null //标签对应的url
    var businessId: String? = null
}

/*
 * Jackson-mapped batch follow reply carrying only bubbleText, null when absent.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetBatchFollowResp {
    var bubbleText: String? = null
}

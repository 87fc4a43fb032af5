/*
 * Wraps one nullable flag; null means the JSON gave no value.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetGoHomeSendMessageResponse(
    var success:Boolean? = null
)

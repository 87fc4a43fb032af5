/*
 * Jackson fills the push URL, pull URL and stream ID from JSON; any absent field stays null.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetGoHomeLiveResponse(
    //推流地址
    var pushUrl: String? = null,
    //拉流地址
    var pullUrl: String? = null,
    //流ID
    var streamId: String? = null
)

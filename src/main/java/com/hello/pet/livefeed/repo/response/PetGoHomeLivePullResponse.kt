/*
 * Jackson fills a single stream URL, skipping unknown keys; absent means null.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetGoHomeLivePullResponse(
    //拉流地址
    var url: String? = null
)

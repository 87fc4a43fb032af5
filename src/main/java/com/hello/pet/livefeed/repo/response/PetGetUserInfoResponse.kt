/*
 * Jackson maps a user record into these nullable strings, ignoring unknown keys; each field stays
 * null when the JSON omits it.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetGetUserInfoResponse(
    var userId: String? = null,
    var name: String? = null,
    var portraitUri: String? = null,
    var alias: String? = null,
    var extra: String? = null,
    var pendantUrl: String? = null
)

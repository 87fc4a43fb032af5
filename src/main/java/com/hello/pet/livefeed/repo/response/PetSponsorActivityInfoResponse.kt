/*
 * Holds the action URL read from JSON, skipping unknown properties.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetSponsorActivityInfoResponse {
    var actionUrl: String? = null
}

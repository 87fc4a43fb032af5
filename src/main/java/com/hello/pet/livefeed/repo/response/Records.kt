/*
 * Maps one JSON label entry to its id and name, skipping unknown properties.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class Records {

    var labelId: String? = null
    var labelName: String? = null

}

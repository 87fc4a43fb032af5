package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A signature of an upload of post content.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetOSSSignatureResponse {
    var signature: String? = null
    var accessKeyId: String? = null
    var expiration: Long? = null
}

/*
 * Upload signature, access key id and expiration from the server; any of them may be null.
 */
package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A signature of an upload.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class OssGetSignatureResp {
    var signature: String? = null
    var accessKeyId: String? = null
    var expiration: Long? = null
}

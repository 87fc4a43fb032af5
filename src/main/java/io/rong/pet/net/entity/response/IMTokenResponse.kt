package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The user's IM token, for connecting to the IM server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMTokenResponse(
    var imToken: String? = null
)

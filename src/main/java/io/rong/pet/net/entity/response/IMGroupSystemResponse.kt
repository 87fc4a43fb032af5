/*
 * Holds a user's id, name, portrait URI, alias, extra text and pendant URL, all nullable.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips JSON fields with no matching property instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupSystemResponse(
     var userId: String? = null,
     var name: String? = null,
     var portraitUri: String? = null,
     var alias: String? = null,
     var extra: String? = null,
     var pendantUrl : String? = null //气泡
)

package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A page of recommended groups; hasMore tells whether another page follows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupRecommendedResponse(
    var list: List<GroupInfo>? = null,
    var hasMore: Boolean? = null
)

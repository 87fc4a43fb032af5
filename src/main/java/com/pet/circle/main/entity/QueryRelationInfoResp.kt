package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The follow relation between two users (1 following, 2 followed by, 3 both).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class QueryRelationInfoResp {
    var relation: Int? = null
}

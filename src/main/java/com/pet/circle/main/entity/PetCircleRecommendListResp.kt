/*
 * Pairs paging info with a page of Record items; unknown fields are skipped.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Users recommended to follow.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleRecommendListResp {
    var page: PetCirclePageInfo? = null
    var records: List<Record>? = null
}

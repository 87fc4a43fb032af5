package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Paging of a list answer: the cursor of the last item, whether another page follows (1), the page shown and the number of pages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCirclePageInfo {
    var lastId: String? = null
    var hasNext: Int? = null
    var curPage: Int? = null
    var pages: Int? = null
    var total: Long? = null
}

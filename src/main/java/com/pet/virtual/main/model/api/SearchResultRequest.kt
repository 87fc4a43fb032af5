package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * One page of search results (SearchNetService.searchResult): the searched text, its source, the
 * list type and tab, and the user's position when known.
 */
@ActionValue("pet.search.result.query")
class SearchResultRequest : BaseApiModel() {
    var showType: String? = null
    var searchSource: Int? = null
    var searchParam: String? = null
    var curPage: Int = 1
    var pageSize: Int = 10
    var tabIndex: Int? = null
    var userId: String? = null
    var latitude: String? = null
    var longitude: String? = null
}

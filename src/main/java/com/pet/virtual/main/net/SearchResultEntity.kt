package com.pet.virtual.main.net

/**
 * One page of search results and the paging.
 */
open class SearchResultEntity {
    var resultList: ArrayList<SearchResult>? = null
    var page: Page? = null

    class Page {
        var curPage: Int? = null
        var pages: Int? = null
    }
}

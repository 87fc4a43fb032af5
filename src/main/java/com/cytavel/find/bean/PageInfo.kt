package com.cytavel.find.bean

/**
 * Paging of a Discover card's list: the page shown, whether another follows (1) and the last item.
 */
class PageInfo {
    var curPage: Int? = null
    var hasNext: Int? = null
    var lastId: String? = null
}

// Stand-in for the page-view event of the maker's analytics (UBT) SDK, which can't be had.
package com.cytavel.hiubt.event

open class PageViewEvent(category: String, val pageId: String) : BaseUbtEvent("page_in", category) {
    override fun toString(): String = "${super.toString()}[pageId=$pageId]"
}

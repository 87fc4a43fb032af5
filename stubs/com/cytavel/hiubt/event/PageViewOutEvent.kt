// Stand-in for the page-leave event of the maker's analytics (UBT) SDK, which can't be had.
package com.cytavel.hiubt.event

open class PageViewOutEvent(category: String, val pageId: String) : BaseUbtEvent("page_out", category) {
    override fun toString(): String = "${super.toString()}[pageId=$pageId]"
}

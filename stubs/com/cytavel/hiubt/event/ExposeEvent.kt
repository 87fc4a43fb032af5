// Stand-in for the exposure event of the maker's analytics (UBT) SDK, which can't be had.
package com.cytavel.hiubt.event

open class ExposeEvent(
    category: String,
    val pageId: String,
    val moduleId: String,
    val contentId: String,
    val exposureTimes: Int
) : BaseUbtEvent("exposure", category) {
    override fun toString(): String =
        "${super.toString()}[pageId=$pageId, moduleId=$moduleId, contentId=$contentId, exposureTimes=$exposureTimes]"
}

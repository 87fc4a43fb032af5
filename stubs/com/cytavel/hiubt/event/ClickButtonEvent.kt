// Stand-in for the button-click event of the maker's analytics (UBT) SDK, which can't be had.
package com.cytavel.hiubt.event

open class ClickButtonEvent(category: String, val pageId: String, val buttonName: String) : BaseUbtEvent("click_btn", category) {
    override fun toString(): String = "${super.toString()}[pageId=$pageId, buttonName=$buttonName]"
}

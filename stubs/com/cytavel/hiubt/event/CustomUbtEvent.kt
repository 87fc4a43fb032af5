// Stand-in for the custom event of the maker's analytics (UBT) SDK, which can't be had: an event id, a category, business info and detail properties.
package com.cytavel.hiubt.event

class CustomUbtEvent(eventId: String, category: String) : BaseUbtEvent(eventId, category) {

    val detailProperties: MutableMap<String, String>? = LinkedHashMap()

    override fun toString(): String = "${super.toString()}[detailProperties=$detailProperties]"
}

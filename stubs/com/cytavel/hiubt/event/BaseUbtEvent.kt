// Stand-in for the event base of the maker's analytics (UBT) SDK, which can't be had: an event id, a category and business info.
package com.cytavel.hiubt.event

open class BaseUbtEvent(val eventId: String, val category: String) {

    /** Business info, values kept as text. */
    val businessInfo: MutableMap<String, String> = LinkedHashMap()

    fun putBusinessInfo(key: String, value: Any?) {
        if (value != null) businessInfo[key] = value.toString()
    }

    fun putAllBusinessInfo(info: Map<String, String>) {
        businessInfo.putAll(info)
    }

    override fun toString(): String = "${javaClass.simpleName}(eventId=$eventId, category=$category, businessInfo=$businessInfo)"
}

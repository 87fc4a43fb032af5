// Stand-in for the custom event of the maker's analytics (UBT) SDK, which can't be had: an event of its own id and category.
package com.cytavel.hiubt.event

class CustomUbtEvent(eventId: String, category: String) : BaseUbtEvent(eventId, category)

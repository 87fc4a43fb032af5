package com.hello.pet.support.ubt.event

import com.cytavel.hiubt.event.ClickButtonEvent

/**
 * A click on the page pageId, named eventId.
 */
class PetClickEvent(eventId: String, pageId: String, category: String = "miaowa") :
    ClickButtonEvent(category, pageId, eventId)

package com.hello.pet.support.ubt.event

import com.cytavel.hiubt.event.ExposeEvent

/**
 * One exposure, named eventId, on the page pageId.
 */
class PetExposeEvent(pageId: String, eventId: String, category: String = "miaowa") :
    ExposeEvent(category, pageId, eventId, eventId, 1)

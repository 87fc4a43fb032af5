package com.hello.pet.support.ubt.event

import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * The page pageId leaving view.
 */
class PetPageOutEvent(pageId: String, category: String = "miaowa") : PageViewOutEvent(category, pageId)

package com.hello.pet.support.ubt.event

import com.cytavel.hiubt.event.PageViewEvent

/**
 * The page pageId coming into view.
 */
class PetPageEvent(pageId: String, category: String = "miaowa") : PageViewEvent(category, pageId)

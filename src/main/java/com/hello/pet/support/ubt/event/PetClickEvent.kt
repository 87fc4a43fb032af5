package com.hello.pet.support.ubt.event

import com.cytavel.hiubt.event.ClickButtonEvent

/**
 * A click on the page sourceTag, named eventButton.
 */
class PetClickEvent(eventButton: String, sourceTag: String, category: String = "miaowa") :
    ClickButtonEvent(category, sourceTag, eventButton)

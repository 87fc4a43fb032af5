package com.pet.business.main.view

/**
 * The test card's module data: a title and a line of text.
 */
class V2Item {
    var title: String? = null
    var content: String? = null
}

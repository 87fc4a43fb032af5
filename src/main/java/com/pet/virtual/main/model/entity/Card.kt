package com.pet.virtual.main.model.entity

/**
 * One card of the user centre: its type, the DSL template that draws it and the template's values.
 */
class Card {
    var cardType: String? = null
    var dslUrl: String? = null
    var cardValue: HashMap<String, Any>? = null
}

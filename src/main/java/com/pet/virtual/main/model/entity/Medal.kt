package com.pet.virtual.main.model.entity

/**
 * One medal of the medal list: its name and icon, whether the user has it, and the page that
 * tells more about it.
 */
class Medal {
    var medalName: String? = null
    var medalIcon: String? = null
    var obtained: Boolean = false
    var actionUrl: String? = null
}

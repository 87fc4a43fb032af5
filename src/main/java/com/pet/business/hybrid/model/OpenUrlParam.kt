package com.pet.business.hybrid.model

/**
 * The address of the page a page asks to open.
 */
class OpenUrlParam {
    var url: String? = null
}

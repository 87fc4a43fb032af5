package com.cytavel.middleware.tablibrary.entity

/**
 * Guids of the tab contents already shown, oldest first.
 */
class TabInfoConfig {
    var guidList: MutableList<String>? = ArrayList()
}

package com.cytavel.library.lego.core

import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * Options of a card's DSL rows: where their data came from and who handles their events.
 */
class DslLayoutOptions {
    var dataSource: LegoDataSource? = null

    var eventHandler: ((String, Any?) -> Unit)? = null
}

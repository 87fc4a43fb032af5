package com.cytavel.library.lego.protocol

/**
 * Where the modules a card shows came from: the server, the page cache, or the static list.
 */
enum class LegoDataSource {
    NET_DATA_SOURCE,
    CACHE_DATA_SOURCE,
    FILL_DATA_SOURCE
}

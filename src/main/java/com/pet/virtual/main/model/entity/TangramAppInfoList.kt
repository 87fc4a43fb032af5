package com.pet.virtual.main.model.entity

/**
 * The coin-invite entry's configuration: whether it is used, and the display switch by channel and version.
 */
class TangramAppInfoList {
    var useTangramConfig: Boolean = false
    var list: ArrayList<Item>? = null

    class Item {
        var channel: String? = null
        var version: String? = null
        var display: Boolean = false
    }
}

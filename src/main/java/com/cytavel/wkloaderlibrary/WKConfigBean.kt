package com.cytavel.wkloaderlibrary

/**
 * The config center's entry for a style key: the style url for each lowest app version.
 */
class WKConfigBean {
    var config: List<Item>? = null

    class Item {
        var minVersion: String? = null
        var url: String? = null
    }
}

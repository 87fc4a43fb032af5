/*
 * Names what to preload: a page key, optional module keys and a free-form tag.
 */
package com.cytavel.library.lego.engine.service

class PreLoadKeys(
        var pageKey: String,
        var moduleKeyList: Array<String>? = null
) {
    var tag: Any? = null
}

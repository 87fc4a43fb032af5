// Stand-in for the maker's internal hybrid bridge (com.carkey.hybrid), which can't be had: one call of
// a web page, its data (JSON text) and the id its answer goes back under.
package com.carkey.hybrid

class JsCallProto(var model: String?, var callbackId: String?) {
    /** Whether the page waits for an answer. */
    val canJsCallback: Boolean
        get() = !callbackId.isNullOrEmpty()
}

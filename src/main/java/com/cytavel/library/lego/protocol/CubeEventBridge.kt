package com.cytavel.library.lego.protocol

/**
 * What a card's DSL script asks of its card: a native call by URL, an event for the page, or
 * data.
 */
abstract class CubeEventBridge {

    abstract fun onCallNative(url: String, params: Map<String, Any>)

    abstract fun onDataEvent(action: String, params: HashMap<String, Any>)

    open fun onRequestData(params: Map<String, Any>, notifier: DataNotifier) {}
}

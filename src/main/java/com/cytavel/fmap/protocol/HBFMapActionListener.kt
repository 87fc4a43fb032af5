package com.cytavel.fmap.protocol

/**
 * Receives the actions taken in a map view (for example a click), as key-value pairs.
 */
interface HBFMapActionListener {
    fun onActionCallback(params: Map<String, Any>)
}

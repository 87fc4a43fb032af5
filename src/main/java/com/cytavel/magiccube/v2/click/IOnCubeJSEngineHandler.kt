package com.cytavel.magiccube.v2.click

/** Lets the host call a card's script once it has run its onCreated. */
interface IOnCubeJSEngineHandler {
    /** Calls the script's function with the params as its argument. */
    fun callMethod(methodName: String, params: Map<String, Any?>?)
}

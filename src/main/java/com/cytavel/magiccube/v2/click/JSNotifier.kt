package com.cytavel.magiccube.v2.click

/** The native side's answer to a script's callNativePro call. */
interface JSNotifier {
    fun success(map: Map<String, Any>?)

    fun error(code: Int, msg: String, map: Map<String, Any>?)

    /** Calls the named function of the script's call object with the map. */
    fun callMethod(methodName: String, map: Map<String, Any>?)
}

package com.cytavel.platform.scan.kernal.types

/**
 * The scan types each request code takes, as [com.cytavel.platform.scan.kernal.ScanLauncher.configureTypes]
 * set them; a later registration of a request code replaces its types.
 */
object ScanTypeStore {

    private val typesByRequestCode = LinkedHashMap<Int, Array<String>>()

    @Synchronized
    fun register(requestCode: Int, types: Array<String>) {
        typesByRequestCode[requestCode] = types
    }

    /** The request code that takes [type] (case ignored), or null when none does. */
    @Synchronized
    fun requestCodeOf(type: String): Int? =
        typesByRequestCode.entries.firstOrNull { entry -> entry.value.any { it.equals(type, true) } }?.key
}

package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.repository.ConfigRepository

/**
 * Reads the stored configuration of one module.
 */
class ModuleConfigAccessor internal constructor(
        private val moduleCode: String,
        private val repository: ConfigRepository
) {

    /**
     * The value stored under [key], or [defaultValue] when the module has none.
     */
    fun getString(key: String, defaultValue: String?): String? =
            repository.getConfigItem(moduleCode, key)?.value ?: defaultValue

    /**
     * The value stored under [key] read as a number, or [defaultValue] when the module has none or
     * it is not a number.
     */
    fun getNumber(key: String, defaultValue: Number?): Number? =
            getString(key, null)?.toDoubleOrNull() ?: defaultValue

    /**
     * The value stored under [key] read as "true"/"false", or [defaultValue] when the module has none.
     */
    fun getValue(key: String, defaultValue: Boolean): Boolean =
            getString(key, null)?.toBoolean() ?: defaultValue
}

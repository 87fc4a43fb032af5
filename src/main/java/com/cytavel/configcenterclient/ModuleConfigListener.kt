package com.cytavel.configcenterclient

/**
 * Hears how the sync of the module it is registered for ended.
 */
interface ModuleConfigListener {
    fun onUpdateSuccess()

    fun onUpdateFailed()
}

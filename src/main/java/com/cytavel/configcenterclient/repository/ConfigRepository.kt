package com.cytavel.configcenterclient.repository

import com.cytavel.configcenterclient.core.ConfigItem
import com.cytavel.configcenterclient.core.ModuleItem

/**
 * Where modules and their configuration are kept on the device.
 */
interface ConfigRepository {

    fun getAllModules(): List<ModuleItem>

    /**
     * Stores [moduleItem] with its configuration, which replaces the module's earlier one.
     */
    fun updateModule(moduleItem: ModuleItem, listener: UpdateListener)

    fun getConfigItem(moduleCode: String, keyCode: String): ConfigItem?

    interface UpdateListener {
        fun onSaveSuccess()

        fun onSaveFailure()
    }
}

package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.core.ModuleItem

/**
 * Brings the stored configuration of modules up to date with the config center.
 */
internal interface ConfigUpdater {

    fun updateModules(moduleCodeArray: Array<out String>)

    enum class ModuleUpdateState {
        UN_UPDATED,
        UPDATING,
        UPDATE_SUCCESS,
        UPDATE_FAILED
    }

    /**
     * A module as the client holds it: the server sends it again only if a newer version exists.
     */
    data class BaseModuleInfo(val moduleCode: String, val appVersion: String, val dataVersion: Int)

    data class RequestModel(
            val appName: String,
            val platform: String,
            val appVersion: String,
            val deviceId: String,
            val modules: List<BaseModuleInfo>
    )

    interface ConfigUpdateListener {
        fun onUpdateFailure(throwable: Throwable?)

        fun onUpdateSuccess(moduleMap: Map<String, ModuleItem>?)
    }
}

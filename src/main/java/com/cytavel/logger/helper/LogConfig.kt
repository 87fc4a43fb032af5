/*
 * Exposes logging feature switches read from the config center. Each switch defaults to false when
 * its key is absent.
 */
package com.cytavel.logger.helper

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ModuleConfigAccessor

object LogConfig {
    /**
     * Looked up once, when the object initialises. If it is null, both Platform switches report
     * false.
     */
    private val configAccessor: ModuleConfigAccessor? =
        ConfigCenterManager.getInstance().getModuleConfig("Platform")

    private const val MPASS_FETCHER_DEFAULT = false
    private const val SWITCH_DEFAULT = false

    /**
     * 是否开启 log 拉取
     */
    @Deprecated("")
    fun isMpassLogFetcherEnabled(): Boolean {
        return configAccessor?.getValue("mpass_log_fetcher_enable", MPASS_FETCHER_DEFAULT) ?: false
    }

    fun isLogFetcherEnabled(): Boolean {
        // Returns the same value as isMmapLogEnabled, so both follow the global
        // logfetcher_enable_mmap key.
        return isMmapLogEnabled()
    }

    fun isMmapLogEnabled(): Boolean {
        // Read from the global module, not the "Platform" module.
        return ConfigCenterManager.getInstance().getModuleConfig("global").getValue("logfetcher_enable_mmap", SWITCH_DEFAULT)
    }

    /**
     * 是否路由实时日志上传
     */
    fun isRouteLogUploadInTime(): Boolean {
        return configAccessor?.getValue("route_network_log_upload_in_time", SWITCH_DEFAULT) ?: false
    }
}

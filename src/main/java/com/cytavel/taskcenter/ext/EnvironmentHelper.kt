/*
 * Reads server and H5 settings from the gateway environment, resolving both lazily on first use.
 * Once resolved, they are kept for the life of the process.
 */
package com.cytavel.taskcenter.ext

import com.cytavel.android.component.envrionment.h5.AbstractH5Environment
import com.cytavel.gateway.GatewayEnvironment
import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment

/**
 * 环境参数配置
 */
object EnvironmentHelper {

    /**
     * Resolved only once; a null result also stays cached.
     */
    private val serverEnvironment: AbstractBaseServerEnvironment? by lazy {
        GatewayEnvironment.getInstance().getServerEnvironment("")
    }

    private val h5Environment: AbstractH5Environment? by lazy {
        serverEnvironment?.h5Environment
    }

    fun getServerUrl(): String {
        // A missing environment or URL falls back to an empty string, which isServerUrlEmpty and
        // isServerUrlSet test.
        return StringExt.orDefault(serverEnvironment?.serverUrl, "")
    }

    /**
     * Returns null when no H5 environment is available.
     */
    fun getH5Setting(key: String): String? {
        return h5Environment?.getSetting(key)
    }

    fun getH5Extra(key: String): String? {
        return h5Environment?.getExtra(key)
    }


    fun isServerUrlEmpty() = "" == getServerUrl()

    fun isServerUrlSet() = "" != getServerUrl()
}

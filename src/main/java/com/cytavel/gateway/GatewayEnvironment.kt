package com.cytavel.gateway

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment
import com.cytavel.gateway.basic.environment.ServerEnvironmentRegistry
import com.cytavel.gateway.enviroment.BizUrlUtils
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * The environment the app talks to, and the server URL of each biz type in it.
 */
class GatewayEnvironment private constructor() {

    /**
     * The environment's name: pro, vuat, fat, uat, dev or pre. The app's start sets it.
     */
    @Volatile
    var environment = "pro"

    private val failedBizTypes: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())

    fun getEntry(bizType: String) = Entry(bizType)

    /**
     * The server environment registered for the biz type under the current environment, null
     * when none is.
     */
    fun getServerEnvironment(bizType: String): AbstractBaseServerEnvironment? =
        ServerEnvironmentRegistry.getInstance().get(bizType, environment)

    inner class Entry(private val bizType: String) {

        /**
         * The server URL registered for the biz type under the current environment, null when
         * none is; once a failure is reported, [altUrl].
         */
        val url: String?
            get() = if (bizType in failedBizTypes) altUrl
                else ServerEnvironmentRegistry.getInstance().get(bizType, environment)?.serverUrl

        /**
         * The full URL set for the biz type in [BizUrlUtils], null when none is.
         */
        val altUrl: String?
            get() = BizUrlUtils.getBizUrl(bizType).ifEmpty { null }

        /**
         * The biz type's server could not be reached: [url] gives [altUrl] from now on.
         */
        fun reportFailure() {
            failedBizTypes.add(bizType)
        }
    }

    companion object {
        private val instance = GatewayEnvironment()

        @JvmStatic
        fun getInstance() = instance
    }
}

// Stand-in for the maker's app-update library (com.cytavel.versionupdate), not to be had: keeps the settings it is set up with; its gateway is the app's platform gateway of the current environment.
package com.cytavel.versionupdate

import android.content.Context
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.versionupdate.init.config.AppUpdateConfig

object HelloAppUpdate {

    @Volatile
    var config: AppUpdateConfig? = null
        private set

    fun init(context: Context, config: AppUpdateConfig) {
        this.config = config
    }

    /**
     * The gateway the update check posts to: the platform gateway of the environment the app runs in.
     */
    fun getGatewayUrl(defaultEnv: String, envTag: String?): String {
        return ApiGateway.getInstance().getBaseUrl(BizTypeEnum.PLATFORM.bizType)
    }
}

package com.cytavel.userbundle.utils

import com.cytavel.user.service.actions.model.UserModuleInitConfig

/**
 * Holds how the app set the user module up.
 */
object ModuleConfigUtils {

    private var initConfig: UserModuleInitConfig? = null

    fun setInitConfig(config: UserModuleInitConfig?) {
        initConfig = config
    }

    /** Null when the app gave none. */
    fun getInitConfig(): UserModuleInitConfig? = initConfig
}

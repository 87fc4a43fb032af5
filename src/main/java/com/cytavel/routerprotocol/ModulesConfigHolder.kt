/*
 * Reads ModuleManager.CONFIGURATION on first access and returns that same reference on every later
 * access.
 */
package com.cytavel.routerprotocol

import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.transactorlibrary.modulebridge.kernal.ModulesConfiguration

object ModulesConfigHolder {

    val configuration: ModulesConfiguration by lazy {
        ModuleManager.CONFIGURATION
    }

}

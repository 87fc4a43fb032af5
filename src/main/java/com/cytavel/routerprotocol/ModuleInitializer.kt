/*
 * Runs initialize on every IModule service the router finds, after putting the app module at the
 * front. Each module's start is timed in thread CPU milliseconds and logged when it takes more
 * than 50. An exception from one module is printed so the remaining modules still initialize.
 */
package com.cytavel.routerprotocol

import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import com.cytavel.android.component.logger.core.HLog
import com.cytavel.routerprotocol.service.IModule
import com.sankuai.waimai.router.Router

object ModuleInitializer {

    @JvmStatic
    fun initialize(application: Application, bundle: Bundle) {
        dispatchInitialize(
                Router.getAllServices(IModule::class.java),
                application,
                bundle
        )
    }

    /**
     * If moduleList is null, no module is initialized.
     */
    private fun dispatchInitialize(moduleList: MutableList<IModule>?, application: Application, args: Bundle) {
        moduleList?.let {
            moveAppModuleFirst(it)

            for (next in it) {
                try {
                    val startTime = SystemClock.currentThreadTimeMillis()
                    next.initialize(application, args)
                    if (SystemClock.currentThreadTimeMillis() - startTime > 50) {
                        HLog.log("ServiceManager", "moduleName:".plus(next.javaClass.simpleName).plus(" timeUsage:").plus(SystemClock.currentThreadTimeMillis() - startTime))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Finds the app module by matching its simple class name, then swaps it with index 0 rather
     * than shifting the list: [A, B, App, C] becomes [App, B, A, C]. The list is left unchanged if
     * the app module is absent or already first.
     */
    private fun moveAppModuleFirst(moduleList: MutableList<IModule>) {

        val appModule: IModule? = Router.getService(IModule::class.java, "APPBusinessServiceImplKey")

        appModule?.let { module ->
            var appModuleIndex: Int? = null
            val appModuleSimpleName = module.javaClass.simpleName

            for (index in moduleList.indices) {
                if (moduleList[index].javaClass.simpleName == appModuleSimpleName) {
                    appModuleIndex = index
                    break
                }
            }
            appModuleIndex?.let {
                if (it == 0) return@let
                moduleList[0] = moduleList.set(it, moduleList[0])
            }
        }
    }

}

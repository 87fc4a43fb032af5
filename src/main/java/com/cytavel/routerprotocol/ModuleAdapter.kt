/*
 * Base class for modules that register actions, navigators and services into the shared module
 * configuration, with no-op defaults for the finish and lazy-initialize callbacks. Every register
 * method writes through one configuration reference, which is captured when the adapter is
 * constructed.
 */
package com.cytavel.routerprotocol

import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator
import com.cytavel.transactorlibrary.modulebridge.kernal.provider.ServiceProvider
import com.cytavel.transactorlibrary.modulebridge.kernal.provider.SimpleServiceProvider

abstract class ModuleAdapter : ILazyModule, IModule {

    override fun onActivityFinish() {}

    override fun onLazyInitialize(app: Application, bundle: Bundle?) {}

    private val mTempConfiguration = ModulesConfigHolder.configuration

    protected fun registerActions(module: String, actions: List<String>) {
        mTempConfiguration.registerActions(module, actions)
    }

    /**
     * A flag of -1 means no flag is added; for example, null params with flag -1 give an empty
     * Intent.
     */
    protected fun assembleIntent(params: Bundle?, intentFlag: Int): Intent {
        val intent = Intent()
        params?.let { intent.putExtras(it) }
        if (intentFlag != -1) intent.addFlags(intentFlag)
        return intent
    }

    protected fun registerNavigator(module: String, navigator: Navigator) {
        mTempConfiguration.registerNavigator(module, navigator)
    }

    /**
     * Wraps the instance in a SimpleServiceProvider; Class<in T> lets it be registered under a
     * supertype of T, such as its interface.
     */
    @Throws(NullPointerException::class, IllegalStateException::class)
    protected fun <T: Any> registerService(service: Class<in T>, instance: T) {
        registerService(service, SimpleServiceProvider(instance))
    }

    @Throws(NullPointerException::class, IllegalStateException::class)
    protected fun <T: Any> registerService(service: Class<in T>, provider: ServiceProvider<T>) {
        mTempConfiguration.registerService(service, provider)
    }

}

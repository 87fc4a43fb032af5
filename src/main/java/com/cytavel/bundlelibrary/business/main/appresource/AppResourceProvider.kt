/*
 * Forwards to AppResourceHolder, with @JvmStatic so Java can call it statically.
 */
package com.cytavel.bundlelibrary.business.main.appresource

object AppResourceProvider {

    @JvmStatic
    fun getAppResource(): IAppResource? {
        return AppResourceHolder.getAppResource()
    }
}

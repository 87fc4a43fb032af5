/*
 * Process-wide holder of the active IAppResource, which starts as DefaultAppResource until
 * setAppResource replaces it.
 */
package com.cytavel.bundlelibrary.business.main.appresource

object AppResourceHolder {
    private var appResource: IAppResource = DefaultAppResource()

    fun setAppResource(appResource: IAppResource) {
        this.appResource = appResource
    }

    fun getAppResource(): IAppResource? {
        return appResource
    }
}

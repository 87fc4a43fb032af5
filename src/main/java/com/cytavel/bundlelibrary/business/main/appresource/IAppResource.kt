package com.cytavel.bundlelibrary.business.main.appresource

/**
 * Resources that the app supplies to shared modules.
 */
interface IAppResource {
    fun getIconResId(): Int
}

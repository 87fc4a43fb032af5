package com.cytavel.dynamic.service

import com.cytavel.dynamic.listener.IDynamicLoadListener

/**
 * Router service that loads a plugin by name before its SDK starts.
 */
interface ICytaVelDynamic {
    fun load(pluginName: String, listener: IDynamicLoadListener)
}

package com.cytavel.dynamic.listener

/**
 * Result of loading a dynamic plugin.
 */
interface IDynamicLoadListener {
    fun onLoadResult(success: Boolean): Boolean
}

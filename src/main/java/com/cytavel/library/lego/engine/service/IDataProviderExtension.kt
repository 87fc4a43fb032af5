package com.cytavel.library.lego.engine.service

/**
 * A data provider that takes request parameters and extras besides the page key.
 */
interface IDataProviderExtension {
    fun addParam(key: String, value: Any?)

    fun setParamMap(params: Map<String, Any?>?)

    fun putExtra(key: String, value: Any?) {
        addParam(key, value)
    }

    fun putExtras(map: Map<String, Any?>?) {
        map?.forEach { (key, value) -> addParam(key, value) }
    }
}

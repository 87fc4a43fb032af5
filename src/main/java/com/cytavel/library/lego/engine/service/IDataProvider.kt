/*
 * Declares a module source: loadData for the given PreLoadKeys answers through DataCallback with a
 * module list or an error code and message.
 */
package com.cytavel.library.lego.engine.service

import com.cytavel.library.lego.api.model.ModuleEntity

interface IDataProvider {
    fun start()

    fun loadData(keys: PreLoadKeys, callback: DataCallback)

    interface DataCallback {
        fun onSuccess(modules: List<ModuleEntity>)

        fun onError(code: Int, message: String?)
    }
}

/*
 * A loader started by load() and stopped by cancelRequest().
 */
package com.cytavel.taskcenter.loader.insert

interface IInsertTaskLoader {
    fun load()

    fun cancelRequest()
}

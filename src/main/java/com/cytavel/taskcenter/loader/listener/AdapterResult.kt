/*
 * Wraps an EntityResultAdapter as a TaskResult and keeps at most one DSLContainer, created lazily
 * and bound to the current adapter; getResultAdapter and getListener both return that adapter.
 */
package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.loader.widget.DSLContainer
import com.cytavel.taskcenter.loader.widget.ITaskMedia

/**
 * TaskResult over an EntityResultAdapter; its media is one DSLContainer of the list, made on first
 * use.
 */
class AdapterResult(private var adapter: EntityResultAdapter) : TaskResult {

    private var media: DSLContainer? = null

    override fun getResultAdapter(): EntityResultAdapter = adapter

    override fun updateAdapter(adapter: EntityResultAdapter) {
        this.adapter = adapter
        // Rebinds media made earlier; with none yet, createMedia binds the new adapter when it
        // first runs.
        media?.bind(adapter)
    }

    override fun getMedia(context: Context): ITaskMedia = createMedia(context)

    override fun createMedia(context: Context): ITaskMedia =
        media ?: DSLContainer(context).also {
            it.bind(adapter)
            media = it
        }

    override fun getListener(): EntityResultAdapter = adapter
}

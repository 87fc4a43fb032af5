/*
 * Extends the loader callbacks with onInsertTask, which receives each loaded dialog task;
 * EmptyInsertLoaderListener is an open no-op base so callers override only what they need.
 */
package com.cytavel.taskcenter.loader.insert.listener

import com.cytavel.taskcenter.loader.IOnLoaderListener
import com.cytavel.taskcenter.loader.insert.widget.IInsertTask

interface IInsertLoaderListener : IOnLoaderListener {

    fun onInsertTask(insertTask: IInsertTask)

    open class EmptyInsertLoaderListener : IInsertLoaderListener {
        override fun onInsertTask(insertTask: IInsertTask) {

        }

        override fun onLoadEnd() {

        }

        override fun onLoadFailed(code: Int, msg: String?) {

        }
    }
}

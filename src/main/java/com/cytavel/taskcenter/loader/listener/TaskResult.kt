package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.loader.widget.ITaskMedia

/**
 * A loaded task list with the media it is shown in.
 */
interface TaskResult {
    fun getResultAdapter(): EntityResultAdapter

    fun updateAdapter(adapter: EntityResultAdapter)

    /** The result's media, made on first use. */
    fun getMedia(context: Context): ITaskMedia?

    /** The same as getMedia. */
    fun createMedia(context: Context): ITaskMedia

    fun getListener(): EntityResultAdapter
}

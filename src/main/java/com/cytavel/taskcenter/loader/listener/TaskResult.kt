package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.loader.widget.ITaskMedia

/**
 * A loaded task list with the media it is shown in.
 */
interface TaskResult {
    fun getResultAdapter(): EntityResultAdapter

    fun updateAdapter(adapter: EntityResultAdapter)

    /** The media made so far, made now when there is none. */
    fun getMedia(context: Context): ITaskMedia?

    /** A new media for the current list. */
    fun createMedia(context: Context): ITaskMedia

    fun getListener(): EntityResultAdapter
}

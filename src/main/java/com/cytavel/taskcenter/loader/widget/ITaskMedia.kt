package com.cytavel.taskcenter.loader.widget

import android.view.View

/**
 * What a task list is shown in.
 */
interface ITaskMedia {
    fun getMediaView(): View

    /**
     * Renders the list; 0 when it shows, else the reason it can't.
     */
    suspend fun loadMediaSuspend(): Int
}

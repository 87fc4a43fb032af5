/*
 * Vertical layout that renders the bound adapter's tasks as three text rows each and forwards
 * button clicks, with the task's link, to every registered listener; bind must come before
 * loadMediaSuspend for anything to show.
 */
package com.cytavel.taskcenter.loader.widget

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.taskcenter.loader.listener.EntityResultAdapter

/**
 * Shows a task list: each task's name, what it asks and its button; a button's click goes to the
 * registered listeners with the task's link.
 */
class DSLContainer(context: Context) : LinearLayout(context), ITaskMedia, IDSLMediaListener {

    interface OnDslClickListener {
        fun onDslClick(url: String)
    }

    private val clickListeners = mutableListOf<OnDslClickListener>()
    private var adapter: EntityResultAdapter? = null

    init {
        orientation = VERTICAL
    }

    fun bind(adapter: EntityResultAdapter) {
        this.adapter = adapter
    }

    override fun getMediaView() = this

    override suspend fun loadMediaSuspend(): Int {
        val tasks = adapter?.getTasks().orEmpty()
        removeAllViews()
        // Views are cleared first, so an empty list leaves the container blank and returns 1, the
        // non-zero code for nothing to show.
        if (tasks.isEmpty()) return 1
        tasks.forEach { task ->
            addView(TextView(context).apply { text = task.taskName })
            addView(TextView(context).apply { text = task.taskDesc })
            addView(TextView(context).apply {
                text = task.buttonText
                // A null link is sent as an empty string.
                setOnClickListener { clickListeners.forEach { it.onDslClick(task.jumpUrl ?: "") } }
            })
        }
        return 0
    }

    override fun registerDSLClickListener(listener: OnDslClickListener) {
        clickListeners += listener
    }
}

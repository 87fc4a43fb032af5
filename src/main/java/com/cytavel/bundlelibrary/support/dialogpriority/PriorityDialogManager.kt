package com.cytavel.bundlelibrary.support.dialogpriority

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Shows one dialog at a time, the highest priority first (equal priorities in the order they
 * came). A task leaves with [removeTask] once its dialog is closed, and the next one is shown.
 * Tasks of a page that is destroyed are dropped. Main thread only.
 */
class PriorityDialogManager {

    private class Entry(val priority: Int, val task: PriorityDialogTask)

    companion object {
        private val waiting = mutableListOf<Entry>()
        private var showing: Entry? = null

        @JvmStatic
        fun addTask(context: Context, priority: Int, task: PriorityDialogTask) {
            val entry = Entry(priority, task)
            val index = waiting.indexOfFirst { it.priority < priority }
            waiting.add(if (index < 0) waiting.size else index, entry)
            (context as? LifecycleOwner)?.lifecycle?.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.lifecycle.removeObserver(this)
                        drop(entry)
                    }
                }
            })
            showNext()
        }

        @JvmStatic
        fun removeTask(task: PriorityDialogTask?) {
            waiting.removeAll { it.task === task }
            if (showing?.task === task) {
                showing = null
                showNext()
            }
        }

        private fun drop(entry: Entry) {
            if (showing === entry) {
                showing = null
                entry.task.dismiss()
                showNext()
            } else if (waiting.remove(entry)) {
                entry.task.cancel()
            }
        }

        private fun showNext() {
            if (showing != null || waiting.isEmpty()) return
            val next = waiting.removeAt(0)
            showing = next
            next.task.show()
        }
    }
}

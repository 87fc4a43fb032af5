package com.cytavel.taskcenter.loader.insert.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import com.cytavel.taskcenter.ext.removeFromParent

/**
 * The dialog a task's media view is shown in.
 */
class TaskCenterDialog private constructor(context: Context, private val contentView: View) : Dialog(context) {

    init {
        setContentView(contentView)
    }

    /**
     * Hands the media view back, so that it can be shown again.
     */
    fun release() {
        removeFromParent(contentView)
    }

    companion object {
        fun newInstance(view: View) = TaskCenterDialog(view.context, view)
    }
}

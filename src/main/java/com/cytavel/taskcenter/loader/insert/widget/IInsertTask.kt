package com.cytavel.taskcenter.loader.insert.widget

import com.cytavel.taskcenter.loader.insert.listener.IOnInsertListener

/**
 * A loaded dialog task: the page shows it (process) or turns it down (reject).
 */
interface IInsertTask {
    fun setOnInsertListener(listener: IOnInsertListener)

    fun process()

    fun reject(code: Int, msg: String?)

    fun isShowing(): Boolean
}

/*
 * Callbacks for a dialog task's show, reject and dismiss events, plus a no-op implementation.
 */
package com.cytavel.taskcenter.loader.insert.listener

interface IOnInsertListener {
    fun onShow()
    fun onReject()
    fun onDismiss()

    class EmptyInsertListener : IOnInsertListener {
        override fun onShow() {

        }

        override fun onReject() {

        }

        override fun onDismiss() {

        }
    }
}

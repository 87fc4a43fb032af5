/*
 * Shows a loaded task as a dialog and reports its show and reject events through the task result's
 * listener. process() builds the media view from the current result, creates the dialog if none is
 * held, makes DSL clicks dismiss it, and shows it. The dismiss handler releases the dialog and
 * clears the field, so the next process() builds a fresh one. updateResult lets the loader swap in
 * newer data without replacing this object.
 */
package com.cytavel.taskcenter.loader.insert.widget

import android.content.Context
import android.view.View
import com.cytavel.taskcenter.ext.TaskLog
import com.cytavel.taskcenter.ext.ViewExt
import com.cytavel.taskcenter.loader.insert.listener.IOnInsertListener
import com.cytavel.taskcenter.loader.listener.TaskResult
import com.cytavel.taskcenter.loader.widget.DSLContainer
import com.cytavel.taskcenter.loader.widget.IDSLMediaListener

class InsertTaskImpl(private var result: TaskResult, private val context: Context) : IInsertTask {

    private var dialog: TaskCenterDialog? = null
    private var listener: IOnInsertListener? = null

    override fun setOnInsertListener(listener: IOnInsertListener) {
        this.listener = listener
    }

    fun updateResult(result: TaskResult) {
        this.result = result
    }

    private fun initDialog(view: View) {
        dialog = TaskCenterDialog.newInstance(view)
    }

    override fun process() {
        // A second process() while the dialog is showing is ignored, so one task never stacks two
        // dialogs.
        if (isShowing()) {
            TaskLog.log("已经存在一个任务组件弹窗!")
            return
        }
        TaskLog.log("process")
        // A null media ends processing silently, without showing anything or notifying the
        // listener.
        val media = result.createMedia(context)?: return
        // 弹框控件
        val mediaView = media.getMediaView()
        ViewExt.prepareMediaView(mediaView)

        // The dialog is built when none is held; a dismissed one is let go, so the next call
        // builds it from the current result's media view.
        if (dialog == null) {
            initDialog(mediaView)
        }

        if (media is IDSLMediaListener) {
            media.registerDSLClickListener(object : DSLContainer.OnDslClickListener {
                override fun onDslClick(url: String) {
                    TaskLog.log("dsl click >> $url")
                    dialog?.dismiss()
                }
            })
        }

        dialog?.apply {
            setOnShowListener {
                listener?.onShow()
                result.getListener().reportShow()
                TaskLog.log("dialog showing ....")
            }
            setOnDismissListener {
                TaskLog.log("dialog dismiss ...")
                listener?.onDismiss()
                this@InsertTaskImpl.dialog?.release()
                this@InsertTaskImpl.dialog = null
            }
        }
        dialog?.show()
    }

    /**
     * Reject does not touch the dialog; it only notifies the listener and reports the code and
     * message.
     */
    override fun reject(code: Int, msg: String?) {
        TaskLog.log("dialog reject ....")
        listener?.onReject()
        result.getListener().reportReject(code, msg)
    }


    override fun isShowing() = dialog?.isShowing ?: false
}

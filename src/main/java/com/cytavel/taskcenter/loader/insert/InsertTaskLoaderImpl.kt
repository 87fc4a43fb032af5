/*
 * Loads one dialog-type task at a time and hands it to an IInsertLoaderListener as an
 * InsertTaskImpl. load() refuses while a request is in flight or while the held task's dialog is
 * showing, and reports codes -104 and -105 through TaskTracker; otherwise it cancels the earlier
 * requester and starts a new InsertTaskRequester. That requester keeps the shared requesting flag
 * set between its start and end, and accepts an entity only once its media loads. On success it
 * reuses the held task by swapping in the new result.
 */
package com.cytavel.taskcenter.loader.insert

import android.content.Context
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType
import com.cytavel.taskcenter.ext.TaskLog
import com.cytavel.taskcenter.loader.BaseTaskLoader
import com.cytavel.taskcenter.loader.LoaderResult
import com.cytavel.taskcenter.loader.TaskRequester
import com.cytavel.taskcenter.loader.insert.listener.IInsertLoaderListener
import com.cytavel.taskcenter.loader.insert.widget.InsertTaskImpl
import com.cytavel.taskcenter.loader.listener.AdapterResult
import com.cytavel.taskcenter.loader.listener.EntityResultAdapter
import com.cytavel.taskcenter.loader.listener.TaskResult
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity
import com.cytavel.taskcenter.tracking.TaskTracker
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Loads dialog-type task components and hands them out as insert tasks.
 */
class InsertTaskLoaderImpl(
    context: Context,
    private val params: TaskParams,
    private var listener: IInsertLoaderListener?
) : BaseTaskLoader(context), IInsertTaskLoader {

    private var insertTask: InsertTaskImpl? = null

    private var requester: TaskRequester<TaskResult>? = null

    /**
     * Set from onStartRequest to onRequestEnd; load() reads it to refuse overlapping requests.
     */
    private val requesting = AtomicBoolean(false)

    private fun getComponentType() = ComponentType.DIALOG

    override fun load() {
        val request = HBTaskRequest(params)
        request.componentType = getComponentType().value
        // Both guards run before the old requester is cancelled, so a refused call leaves the
        // in-flight request alone.
        if (requesting.get()) {
            TaskLog.log("弹框组件正在发起请求，不允许发起第二次请求!")
            TaskTracker(request).report(-104, "请求太频繁")
            return
        }
        if (insertTask != null && insertTask!!.isShowing()) {
            TaskLog.log("弹框组件正在展示，不允许发起第二次请求!")
            TaskTracker(request).report(-105, "任务弹框正在展示")
            return
        }
        // 取消原先的请求
        requester?.cancel()

        requester = InsertTaskRequester(request, listener)
        requester?.start()
    }

    private inner class InsertTaskRequester(request: HBTaskRequest, listener: IInsertLoaderListener?) :
        TaskRequester<TaskResult>(request, listener) {

        override fun onStartRequest(reqInfo: HBTaskRequest) {
            super.onStartRequest(reqInfo)
            requesting.set(true)
        }

        override fun onRequestEnd() {
            super.onRequestEnd()
            requesting.set(false)
        }

        override suspend fun loadSuspend(entity: HBTaskEntity?): TaskResult? {
            val context = context ?: return null
            val result = EntityResultAdapter(entity)
            result.getTaskBean().componentType = getComponentType()
            val adapter = AdapterResult(result)
            val media = adapter.createMedia(context)
            // Only a media load code of 0 counts as success; any other code marks the result
            // failed with -102, tells the listener directly and returns null.
            return if (media.loadMediaSuspend() == 0) {
                adapter
            } else {
                result.fail(-102, "dsl load failed")
                this@InsertTaskLoaderImpl.listener?.onLoadFailed(-102, "dsl load failed")
                null
            }
        }

        override fun handleSuccess(result: LoaderResult<TaskResult>) {
            super.handleSuccess(result)
            val context = context
            if (result.data != null && context != null) {
                val taskResult = result.data
                // The first success creates the task; later ones update it in place, so a caller
                // holding the earlier task sees the new result on its next process().
                val task = if (insertTask == null) {
                    InsertTaskImpl(taskResult, context)
                } else {
                    insertTask!!.updateResult(taskResult)
                    insertTask!!
                }
                this@InsertTaskLoaderImpl.listener?.onInsertTask(task)
                insertTask = task
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        cancelRequest()
    }

    /**
     * Clearing listener silences the loadSuspend and handleSuccess callbacks, which read this
     * outer field rather than the requester's copy.
     */
    override fun cancelRequest() {
        requester?.cancel()
        listener = null
    }
}

/*
 * Wraps a possibly null task entity, picks its first task for reporting, and sends failure,
 * exposure, show and reject events to UbtTracker, each carrying that task's id, status and
 * component type.
 */
package com.cytavel.taskcenter.loader.listener

import com.cytavel.taskcenter.service.response.HBTaskBean
import com.cytavel.taskcenter.service.response.HBTaskEntity
import com.cytavel.taskcenter.tracking.UbtTracker

/**
 * A loaded task list as the loaders and views use it: its first task, and the reports of its
 * exposure, show, reject and failure.
 */
class EntityResultAdapter(val entity: HBTaskEntity?) {

    /**
     * With a null entity, a null list or an empty list this is a blank HBTaskBean, so reports send
     * empty strings instead of failing.
     */
    private val taskBean: HBTaskBean = entity?.taskList?.firstOrNull() ?: HBTaskBean()

    fun getTaskBean(): HBTaskBean = taskBean

    fun getTasks(): List<HBTaskBean> = entity?.taskList.orEmpty()

    fun fail(code: Int, msg: String?) = reportFailed(code, msg)

    fun reportFailed(code: Int, msg: String?) {
        UbtTracker.trackCustom("taskcenter_task_failed", "marketing", "", info("code" to code.toString(), "msg" to (msg ?: "")))
    }

    fun onExposed() {
        UbtTracker.trackExpose("marketing", "", "taskcenter", taskBean.taskId ?: "", info())
    }

    fun reportShow() {
        UbtTracker.trackCustom("taskcenter_task_show", "marketing", "", info())
    }

    fun reportReject(code: Int, msg: String?) {
        UbtTracker.trackCustom("taskcenter_task_reject", "marketing", "", info("code" to code.toString(), "msg" to (msg ?: "")))
    }

    /**
     * Base keys come first, so an extra pair with the same key, such as a second taskId, would
     * replace its value.
     */
    private fun info(vararg extra: Pair<String, String>) = hashMapOf(
        "taskId" to (taskBean.taskId ?: ""),
        "taskStatus" to (taskBean.taskStatus ?: ""),
        "componentType" to (taskBean.componentType?.value ?: ""),
        *extra
    )
}

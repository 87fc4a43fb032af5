package com.cytavel.taskcenter.tracking

import com.cytavel.taskcenter.service.request.HBTaskRequest

/**
 * Reports what happened to one task request: a refused load or a failed result.
 */
class TaskTracker(private val request: HBTaskRequest) {

    fun report(code: Int, msg: String?) {
        UbtTracker.trackCustom(
            "taskcenter_request_result", "marketing", request.sceneNameEn,
            hashMapOf(
                "subScene" to request.subSceneNameEn,
                "componentType" to request.componentType,
                "code" to code.toString(),
                "msg" to (msg ?: "")
            )
        )
    }
}

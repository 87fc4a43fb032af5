package com.cytavel.taskcenter.service.response

/**
 * The server's answer to mars.task.showTaskList.
 */
class HBTaskEntity {
    var taskList: List<HBTaskBean>? = null
}

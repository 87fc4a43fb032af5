package com.cytavel.taskcenter.service.response

import com.cytavel.taskcenter.ext.ComponentType

/**
 * One task of the list: what it asks, its status (INIT, RUNNING, FINISHED), the button that
 * leads to it and how it is shown.
 */
class HBTaskBean {
    var taskId: String? = null
    var taskName: String? = null
    var taskDesc: String? = null
    var taskStatus: String? = null
    var buttonText: String? = null
    var jumpUrl: String? = null
    var componentType: ComponentType? = null
}

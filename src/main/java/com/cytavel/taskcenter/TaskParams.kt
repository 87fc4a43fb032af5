/*
 * Holds the scene, sub-scene, page id and event listener that a task loader is given. The values
 * are filled through a fluent Builder and copied into the params when build() runs.
 */
package com.cytavel.taskcenter

import com.cytavel.taskcenter.loader.listener.IOnTaskEventListener

class TaskParams private constructor(builder: Builder){

    /**
     * The Builder's values are read once here, so changing the Builder later does not alter built
     * params.
     */
    var sceneName: String = builder.sceneName
    var subSceneName: String = builder.subSceneName
    var pageId: String = builder.pageId
    var listener: IOnTaskEventListener? = builder.listener

    class Builder {
        /**
         * Strings left unset stay empty, and the listener stays null.
         */
        var sceneName: String = ""
        var subSceneName: String = ""
        var pageId: String = ""
        var listener: IOnTaskEventListener? = null

        fun withSceneName(sceneName: String) = apply { this.sceneName = sceneName }
        fun withPageId(pageId: String) = apply { this.pageId = pageId }
        fun withSubSceneName(subSceneName: String) = apply { this.subSceneName = subSceneName }
        fun withListener(listener: IOnTaskEventListener) = apply { this.listener = listener }

        fun build(): TaskParams = TaskParams(this)
    }

}

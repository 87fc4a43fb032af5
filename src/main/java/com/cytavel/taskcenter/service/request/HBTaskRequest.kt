/*
 * Request model for the mars.task.showTaskList action, built from the TaskParams scene names and
 * the current city and area codes from LocationManager.
 */
package com.cytavel.taskcenter.service.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType
import org.codehaus.jackson.annotate.JsonIgnore

@ActionValue("mars.task.showTaskList")
class HBTaskRequest(@field:JsonIgnore val _taskParams: TaskParams) : BaseRequest() {
    var sceneNameEn: String = _taskParams.sceneName
    var subSceneNameEn: String = _taskParams.subSceneName
    var taskStatusList: Array<String> = arrayOf("INIT", "RUNNING", "FINISHED")
    var queryUnrewardedTasks: Boolean = true
    var channelId: Int = 4

    var cityCode: String = ""

    var adCode: String = ""
    var componentType = ComponentType.DIALOG.value

    /**
     * This block runs after the property initializers above, so the location codes replace the
     * empty defaults while the object is being built.
     */
    init {
        cityCode = LocationManager.getInstance().curCityCode
        adCode = LocationManager.getInstance().curAdCode
    }
}

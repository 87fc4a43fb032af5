/*
 * Content of a condition section: a header, condition cards as string maps, task cards, a notice
 * map and process entries, all nullable.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ConditonContent {
    var header: ConditonHeader? = null
    var conditionList: List<HashMap<String,String>>? = null //条件卡片数据
    var taskList: List<ConditonTaskInfo>? = null //任务卡片数据
    var notice: HashMap<String, String>? = null //提示信息

    var processList: List<TaskProcessInfo>? = null
}

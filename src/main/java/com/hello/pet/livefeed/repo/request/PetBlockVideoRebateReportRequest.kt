/*
 * Reports progress on a task by taskId and taskType; taskIdempotent carries the de-duplication
 * key, and every field starts null.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.task.taskReport")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockVideoRebateReportRequest(
    //任务id
    var taskId: String? = null,
    //任务类型
    var taskType: Int? = null,
    //幂等字段 防止重复提交
    var taskIdempotent: String? = null
) : PetLiveFeedApiModel()

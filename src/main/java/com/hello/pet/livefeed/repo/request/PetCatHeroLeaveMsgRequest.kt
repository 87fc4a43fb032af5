/*
 * Request for getCatHeroLeaveMsg, a paged query by task id.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫猫侠任务留言
 */
@ActionValue("pet.user.app.getCatHeroLeaveMsg")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCatHeroLeaveMsgRequest : PetLiveFeedApiModel() {
    var taskId: String? = null
    var userId: String? = null
    /**
     * Pages start at 1 by default, not 0.
     */
    var curPage: Int = 1
    /**
     * Twenty items per page unless changed.
     */
    var pageSize: Int = 20
}

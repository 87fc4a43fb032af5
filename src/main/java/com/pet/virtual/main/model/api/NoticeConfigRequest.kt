package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Saves the notification switches; a switch left null is not changed (MineService.setNoticeConfig).
 */
@ActionValue("pet.user.notice.config.set")
class NoticeConfigRequest : BaseApiModel() {
    var addFans: Int? = null
    var addComment: Int? = null
    var addPrefer: Int? = null
    var addUserFeed: Int? = null
}

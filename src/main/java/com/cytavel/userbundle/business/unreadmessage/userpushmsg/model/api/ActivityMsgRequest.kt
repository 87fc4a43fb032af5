package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Activity messages next to msgId: direction 1 the older ones, -1 the newer ones.
 */
@ActionValue("user.message.activityList")
class ActivityMsgRequest : BaseApiModel() {
    var msgId: String = ""
    var direction: Int = 0
}

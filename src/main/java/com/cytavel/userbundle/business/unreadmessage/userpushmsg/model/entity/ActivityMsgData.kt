package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

/**
 * A page of activity messages and when the user last read them.
 */
class ActivityMsgData {
    var msg: List<ActivityMsgInfo>? = null
    var lastReadTimestamp: Long = 0
}

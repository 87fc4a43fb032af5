package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

/**
 * One push message sent to the user.
 */
class UserPushMsgInfo {
    var msgSendTime: Long = 0
    var hasOldMsgTitle: Boolean = false
}

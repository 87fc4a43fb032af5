package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

/**
 * One activity message; hasOldMsgTitle marks the first one the user had read before.
 */
class ActivityMsgInfo {
    var msgId: String? = null
    var title: String? = null
    var content: String? = null
    var redirectUrl: String? = null
    var timestamp: Long = 0
    var hasOldMsgTitle: Boolean = false
}

package com.hello.pet.support.alert.wukong.model

import java.io.Serializable

/**
 * A group chat shared into a post: the group, its description, avatar and labels, and the text
 * that goes with the share.
 */
class ChatShareData : Serializable {
    var groupId: String? = null
    var groupName: String? = null
    var desc: String? = null
    var avatar: String? = null
    var labels: ArrayList<Label>? = null
    var shareContent: String? = null

    /** The fields by name, as a card's data. */
    fun toHashMap(): HashMap<String, Any?> = hashMapOf(
        "groupId" to groupId,
        "groupName" to groupName,
        "desc" to desc,
        "avatar" to avatar,
        "labels" to labels,
        "shareContent" to shareContent
    )
}

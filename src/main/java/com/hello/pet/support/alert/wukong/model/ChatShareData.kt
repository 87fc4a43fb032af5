package com.hello.pet.support.alert.wukong.model

import java.io.Serializable

/**
 * A chat group shared into a post: its id, name, description, avatar, labels and the text the
 * share carries.
 */
class ChatShareData : Serializable {
    var groupId: String? = null
    var groupName: String? = null
    var desc: String? = null
    var avatar: String? = null
    var labels: ArrayList<Label>? = null
    var shareContent: String? = null

    /** The group as the group card's data: each field under its own name. */
    fun toHashMap(): HashMap<String, Any?> = hashMapOf(
        "groupId" to groupId,
        "groupName" to groupName,
        "desc" to desc,
        "avatar" to avatar,
        "labels" to labels,
        "shareContent" to shareContent
    )
}

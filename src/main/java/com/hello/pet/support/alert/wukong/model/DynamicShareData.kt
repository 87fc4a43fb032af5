/*
 * Holds the parameters for sharing something in mutable fields with defaults, which callers set
 * before sharing. toHashMap copies every field into a new map, keyed by the field's own name.
 * Fields that are never set keep their defaults, mostly empty strings.
 */
package com.hello.pet.support.alert.wukong.model

class DynamicShareData {

    var shareUrl = ""  // 分享的h5链接
    var groupChatId: String? = ""
    var topicId: String? = ""
    var groupChatName = ""  // 群聊名称
    var groupChatDesc = ""  // 群聊描述
    var shareUserId = ""  // 分享人
    var shareType = ""  //分享类型
    var shareForm = "0"
    var pageIdType = ""
    var toPageIdType = ""
    var businessId = ""
    var catHouseId = ""
    /**
     * title, desc and imgPath, like groupChatId and topicId, can be null. They are then stored as
     * null values in the map, not left out.
     */
    var title: String? = ""
    var desc: String? = ""
    var imgPath: String? = ""
    var catHouseName = "街猫"
    var appVersion = ""
    var fromPageId = ""
    var miniProgramType = ""
    var blockType = ""
    var messageId = ""
    var shareSwitchType = ""
    var source = ""
    var configInvitedFeedFirst = "10"
    var mainSubtitleSwitch = ""
    var publishURL = ""
    var coverType = ""

    /**
     * A new map is built on each call, so later changes to this object's fields do not alter maps
     * already returned.
     */
    fun toHashMap(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()

        map["shareUrl"] = shareUrl
        map["groupChatId"] = groupChatId
        map["topicId"] = topicId
        map["groupChatName"] = groupChatName
        map["groupChatDesc"] = groupChatDesc
        map["shareUserId"] = shareUserId
        map["shareType"] = shareType
        map["shareForm"] = shareForm
        map["pageIdType"] = pageIdType
        map["toPageIdType"] = toPageIdType
        map["businessId"] = businessId
        map["catHouseId"] = catHouseId
        map["title"] = title
        map["desc"] = desc
        map["imgPath"] = imgPath
        map["catHouseName"] = catHouseName
        map["appVersion"] = appVersion
        map["blockType"] = blockType
        map["fromPageId"] = fromPageId
        map["messageId"] = messageId
        map["miniProgramType"] = miniProgramType
        map["shareSwitchType"] = shareSwitchType
        map["source"] = source
        map["configInvitedFeedFirst"] = configInvitedFeedFirst
        map["mainSubtitleSwitch"] = mainSubtitleSwitch
        map["publishURL"] = publishURL
        map["coverType"] = coverType

        return map
    }

}

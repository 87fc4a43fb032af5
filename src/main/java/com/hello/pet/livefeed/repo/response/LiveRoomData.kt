package com.hello.pet.livefeed.repo.response

/**
 * @ClassName：LiveRoomData
 */
data class LiveRoomData(
    //头像
    var avatarList: MutableList<String>? = null,
    var businessId: String? = null,
    var catFlag: String? = null,
    //猫舍id
    var catHouseId: String? = null,
    //猫舍名称
    var catHouseName: String? = null,
    var isOperationShow: String? = null,
    var onlineNum: String? = null,
    //直播流地址
    var streamLink: String? = null,
    var streamLinkType:String? = null,
    var subscribeFlag: Boolean? = null,
    //直播间订阅数
    var subscribeNum: String
)

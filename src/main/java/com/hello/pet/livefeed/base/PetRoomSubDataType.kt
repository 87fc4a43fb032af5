package com.hello.pet.livefeed.base

/**
 * Each constant labels one kind of room data update. Ordinals follow declaration order, so
 * inserting an entry shifts every one after it.
 */
enum class PetRoomSubDataType {
    // 猫屋、发发详情
    USER_FEED_DETAIL,
    // 宠基、抗衰直播
    USER_FUNDING_DETAIL,
    // 聊天
    USER_CHAT_DATA,
    // 聊天-合并最新数据
    USER_CHAT_DATA_COMBINE,
    // 猫砂盆打开了
    USER_ONOPEN,
    // 盲拍商家为空
    USER_EMPTYPLATE,
    // 猫在出恭
    USER_OUTHOUSE,
    // 数据
    DATA_CHANGE,
    // 数据-房间详情更新
    DATA_CHANGE_ROOM_DETAIL,
    // 数据-更新聊天最新数据
    DATA_CHANGE_MESSAGE_APPEND,
    // 数据-重置聊天数据
    DATA_CHANGE_MESSAGE_RESET,
    // 数据-更新聊天最新数据-用于在线人数拉取消息屏蔽-mock-video
    DATA_CHANGE_MOCK_VIDEO_MSG,
    // 数据-更新分享数
    DATA_CHANGE_VIDEO_PICTURE_SHARE,
    //开播订阅消息
    DATA_CHANGE_SUBSCRIBE_CATHOUSE_TIP,
    //  当前时间段  附近是否有在开播的猫屋
    NEAR_HAS_CAT_HOUSE_TIP_TYPE,
    // 数据修改实心狗的弹窗消息
    DATA_CHANGE_DATA_MAN_MODAL,
    // 数据修改数据业务型新消息
    DATA_CHANGE_DATA_BUSINESS_MESSAGE,
    // 数据修改收到礼物 猫粮 跑车 猫咪
    DATA_CHANGE_GIFT_MESSAGE,
    // 数据修改收到守护开播消息
    DATA_CHANGE_GUARD_LIVE_MESSAGE,
    // 聊天消息-奖励次数改变
    DATA_CHANGE_REWARD_COUNT_MESSAGE,
    // 数据修改重复聊天信息弹幕
    DATA_CHANGE_REPETITION_FEED_MESSAGE,
    // 数据修改收到亲密度数据
    DATA_CHANGE_INTIMACY_MESSAGE,
    // 数据修改收到 陷阱锁定的消息
    DATA_CHANGE_TRAP_LOCK_MESSAGE,

    // 数据发发赠送的猫币
    DATA_TYPE_FEED_RETURN_COIN,

    // 电商直播消息
    DATA_TYPE_ECLIVE_MESSAGE,

    // 透传 弹窗分享
    DATA_TYPE_INVITE_SHARE,
    // 透传 领取门票分享
    DATA_TYPE_OBTAIN_INVITE_SHARE,

    // 直播间当前正在放映电影
    SOCKET_TYPE_SCREENING_ROOM_PRE_SWITCH,
    /**
     * Paired with SOCKET_TYPE_SCREENING_ROOM_PRE_SWITCH above; both sit under the screening-room
     * comment.
     */
    SOCKET_TYPE_SCREENING_ROOM_SWITCH,

    // 宠电视弹幕消息- 可多个
    DATA_CHANGE_TV_WELCOME,

    DATA_COMMON_TOAST,

    // 失败
    FAILED
}

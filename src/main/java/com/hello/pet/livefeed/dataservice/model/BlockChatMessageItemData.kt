/*
 * Holds the data for one chat or socket message in a live room as a single flat, serializable bean
 * that covers every message kind. The shape of a message decides which fields are filled. Unused
 * fields keep their defaults: null, an empty string, 0 or -1. Small nested holder classes group
 * related sub-objects. The companion object holds the string and integer codes that message kinds
 * are matched against, and a copyFrom helper that clones only the feed-related fields into a new
 * item.
 */
package com.hello.pet.livefeed.dataservice.model

import com.alibaba.fastjson.annotation.JSONField
import com.hello.pet.livefeed.repo.model.MsgMediaInfo
import com.hello.pet.support.entity.PetSubscriptionInfo
import java.io.Serializable

/**
 * Fields are mutable vars with defaults, so an instance can be built empty and filled one property
 * at a time. A missing key leaves the default, which readers must treat as "not sent" rather than
 * as a real value.
 */
class BlockChatMessageItemData : Serializable {
    var imgPath: String = ""
    var messageType: Int = 0
    var isHidden: Boolean = false
    var isShielding: Boolean = false//屏蔽该用户发言
    var catName: String? = null
    var operationType: String? = null
    var intimacyTitle: String? = null
    var intimacyScore: Int? = null
    var intimacyLevels: List<Levels>? = null
    var messageSuffix: String? = null
    var bonusInfos: List<Bonusinfo>? = null
    var voicePath: String = ""
    var index: Int? = null
    var action: BlockChatMsgAction? = null
    var mediaInfo: MsgMediaInfo? = null
    var followStatus: Boolean? = false
    var feedCatFullCountMessage: String = ""
    var businessType = 0
    var notifyBody: String? = null
    var cancelButton:String? = null
    var confirmButton:String? = null
    var lockResult:String? = null
    var id: String = ""
    var feedQuantity: Int = 0
    var nickname: String = ""
    var desc:String? = null
    var feedCount: Int = 0
    var accurateFeedCount: Int = 0
    var plateWeight: Int = 0
    var avatar: String = ""
    var urlType:Int? = null//0路径，1位网页地址
    var url:String? = null
    var actionUrl: String? = null
    var phone: String = ""
    var catHouseId: String = ""
    var feedCatFullCount: Int = 0
    var sockettype: String = ""
    var feedCountSku: String = ""
    var userId: String = ""
    var giftImage:String? = null
    var giftId: String? = null
    var giftNum: Int? = null
    var feedId: String? = null
    var preCatHouseid: String? = null
    var afterCatHouseId: String? = null
    var image:String? = null
    var text: String? = null
    var feedResult: Int? = null
    var feedStatus: Int? = null
    var feedRecordId: String? = null
    var openId: String = ""
    var createTime: String = ""
    var message: String = ""
    var liveRoomId: String? = null
    /**
     * Defaults of -1 here and on type and status sit outside the listed codes, so -1 marks "not
     * provided" apart from a real 0.
     */
    var liveRoomType: Int? = -1 //(0-普通直播,1-短视频)
    var type: Int? = -1 //2违规，3暂停
    var onlineUser: Int = 0
    var switchType: String? = null
    var onlineUserList: List<OnLineUserInfo>? = null;
    var status: Int? = -1  // 0-机器退房，1-用户退
    var catPictureUrl: String? = null
    var catHouseName: String? = null
    var rewardCount: Int? = null
    var toast: String? = null
    var roomName: String? = null
    var roomAvatar: String? = null
    var roomCover: String? = null
    var icon: String? = null
    var scene: String? = null
    var coinNum: Int? = null
    var unit: String? = null
    var title: String? = null // 荣誉标题
    var subTitle: String? = null  // 荣誉描述
    var level: Int = 0 //荣誉等级(0-5)
    /**
     * The default of 30 seconds applies whenever no value is set. Code that reads it never sees 0
     * unless 0 was assigned.
     */
    var showTime: Int = 30 //展示时长秒
    var streamId: String? = null
    var streamLink: String? = null
    var delayTime: Int? = null
    /**
     * Defaults to an empty string, not null, so checks for "no modal" must cover both "" and null.
     */
    var catModal: String? = ""
    var feedNoticeContent: FeedNoticeContent? = null
    var eventType: Int? = null
    var anchorId: String? = null
    var isAnchorEnterMsg: Boolean? = false
    var modalName: String = ""
    /**
     * A loose key-to-value payload for a modal. Its keys are not checked here, and values may be
     * null.
     */
    var modalDetailData: HashMap<String, Any?>? = null
    var addFansNum: Int = 0
    var addInvitedNum: Int? = 0
    var totalValue: Int? = 0
    /**
     * Uses -1 for "no level", in line with intimacyLevelNum below. It keeps level 0 apart from an
     * absent value.
     */
    var curLevel: Int? = -1
    var intimacyLevelUrl: String? = null
    var intimacyLevelNum: Int? = -1
    var liveChangeText: String? = null //配置的主播开关主播或幻灯切换时文案
    var uuid: String? = null //幻灯切换和家猫开关id

    var result: Boolean? = null //手淘补货审核是否通过
    var failedDesc: String? = null //手淘补货审核失败原因
    var nodeName: String? = null //直播间名称

    /**电商直播间**/
    var traceId: String? = null //埋点id
    var liveStatus: Int? = null //直播状态 0） 直播未开播 1） 直播中 2） 直播暂停中 3） 已结束直播，仅保留七天回放权限 4) 视频直播,录播
    var mockUrl: String? = null // float 弹窗
    var triggerScene: Int? = null

    var rec_info: String? = null // 风控截屏数据

    /**特种兵审核信息**/
    var commandNo: String? = null // 指令id
    var time: Int? = null // 弹窗随机时常
    var product: PetECProduct? = null //特种兵推荐商品
    var feedScene: Int? = null
    var toastText: String? = null
    var toastType: Int? = 0

    var streamLinkType: Int? = 1 //流类型：1、cdn 2、自研

    // 猫咖主播系统消息成就类型
    var achivementType: Int = 0
    var achivementCycle: Int = 0
    var achivementCycleMessage: String = ""
    var achivementMessage: String = ""

    var reportFlag: Boolean = false // 用于猫咖举报track
    var reportData: BlockChatMsgReportData? = null // 用于猫咖举报track 举报

    // 中奖擒获的猫bb：相关字段
    var catArchiveId: String? = ""
    var sendTime: String? = null //发送时间，确认礼物跟放仓的猫咪排序用的

    var catInfo: CatComeInfo? = null

    var failureReason: String? = null

    var pendantUrl: String? = null //头像挂件(猫眉)
    var pendantNameplate: PendantNameplate? = null //荣誉铭牌


    //挂件和名牌相关字段
    class PendantNameplate {
        var nameplateImage: String? = null // 贵族头衔等级图片(名牌)
        var explainContent: String? = null // 说明
        var honorPlaqueImage: String? = null // 荣誉铭牌（*废弃仅保留字段）
        /**
         * Builds a new map on each call with all three keys always present. A null field still
         * gives its key with a null value, so callers can't tell "absent" from "null" by checking
         * the key.
         */
        fun toMap(): HashMap<String, Any?> {
            val parms: HashMap<String, Any?> = HashMap()
            parms["nameplateImage"] = nameplateImage
            parms["explainContent"] = explainContent
            parms["honorPlaqueImage"] = honorPlaqueImage
            return parms
        }
    }

    //中奖猫信息
    class CatComeInfo {
        var catArchiveId: String? = "" //猫ID
        var catOnStatus: Int? = -1 //0-机器退房，1-用户退
        var catDetailUrl: String? = "" //猫详细网页路径
    }

    class OnLineUserInfo {
        var name: String? = null
        var liveRoomId: String? = null
        var userId: String? = null
        var avatar: String? = null
    }

    class Bonusinfo {
        var bonusTitle: String? = null
        var bonusScore: Int? = null
    }

    //猫等级修改
    class CatMedal {
        var catName: String? = null
        var medalImage: String? = null
        var medalLevel: Int? = null
        var medalLevelImage: String? = null
        var levelStatus: Int? = null
    }

    /**
     * catAvatar holds one image path and catAvatars a list of them. The two are kept apart and
     * neither is derived from the other.
     */
    var catAvatar: String? = null
    var catAvatars: List<String>? = null

    var catMedal: CatMedal? = null


    /**
     * The message as raw string pairs, kept alongside the typed fields. Nothing here keeps the two
     * in sync.
     */
    var rawMsgMap: HashMap<String, String>? = null

    var catHouseAvatar: String? = null//猫房头像
    var vipStatus: Int? = null // vip 猫舍标识

    //代付的字段
    var wishOrderId: String? = null

    var sponsorInfo: SponsorInfo? = null

    var guideType: String? = null

    var floatingView: PetSubscriptionInfo? = null

    /**
     * A mutable list, so holders can add or remove tail entries in place. Each Tail has its own
     * priority value, and the list is not sorted here.
     */
    var tail: MutableList<Tail>? = null

    var introduceMessage: IntroduceMessage? = null

    /**
     * Fixes the JSON key to the full property name. Without it, the key could be derived from the
     * boolean getter and drop the "is" prefix.
     */
    @JSONField(name = "isPromptEmptyPlate")
    var isPromptEmptyPlate: Boolean = false //是否提示空牌

    /**
     * Defaults to false, so every message counts as a single message unless this is set.
     */
    var isCombineMessage: Boolean = false//是否是合并消息

    class Tail {
        var type: String? = null // 猫币，猫币倍数，任务一（解锁），猫碗容量
        var url: String? = null
        var priority: Int? = null // 0, 1, 2
        var number: Int? = null
    }

    class SponsorInfo {
        var sponsorLogo: String? = null //赞助商头像
        var sponsorName: String? = null //赞助商名称
        var sponsorMessage: String? = null //赞助消息
        var actionText: String? = null //跳转文案
        var activityId: String? = null //活动ID
        var sceneType: Int? = null //场景（0-首页 1-猫房 2-房间喂猫 3-售卖猫历史猫）
        /**
         * A Long, unlike the Int fields elsewhere. It leaves room for large values such as
         * millisecond timestamps.
         */
        var expireTime: Long? = null //过期时间
    }

    companion object {
        /**
         * String codes for the message kind. The prefixes mix SOCKETTYPE_ and SOCKET_TYPE_, but
         * all share one value space, so a new code must not reuse an existing string.
         */
        const val SOCKETTYPE_MESSAGE = "message"
        const val SOCKETTYPE_OUTCATHOUSE = "outCatHouse"//放猫出房
        const val SOCKETTYPE_BUSINESS_MESSAGE = "businessMessage"//通用商业化系统展示信息 用于弹幕和礼物
        const val SOCKET_TYPE_LIVE_FEED = "liveFeed"
        const val SOCKET_TYPE_COMMON_TOAST = "commonToast"
        const val SOCKET_TYPE_REWARD_COUNT_MESSAGE = "rewardCount"
        const val SOCKET_TYPE_FEED_RETURN_COIN = "feedReturnCoin"
        const val SOCKET_TYPE_GIFT_MESSAGE = "giftMessage"
        const val SOCKET_TYPE_HIT_GIFT_MESSAGE = "hitGiftMessage"
        const val SOCKET_TYPE_GUARD_LIVE_ROOM_MESSAGE = "liveRoom"
        const val SOCKET_TYPE_BIG_FEED = "bigFeed"
        const val SOCKET_TYPE_REPETITION_FEED_MESSAGE = "repetitionFeedMessage"
        const val SOCKET_TYPE_NEAR_HAS_CAT_HOUSE = "nearCatHouseTip"
        const val SOCKETTYPE_EMPTYPLATEPROMPT = "emptyPlatePrompt"


        /**
         * Integer codes whose 0 matches the default of businessType. A message with no business
         * type set therefore reads as the normal style.
         */
        const val MSG_BUSINESS_TYPE_NORMAL = 0 //普通样式
        const val MSG_BUSINESS_TYPE_CHANGED_ELEC = 1 // 我的猫幻化电子宠物
        const val MSG_BUSINESS_TYPE_GIFT = 12 // 送礼样式

        const val MSG_TYPE_TNR_CROW = 20
        const val MSG_TYPE_REAL_CROW = 21

        /**
         * Codes 100 and 101 are far from the 20 and 21 codes above them, so the ranges don't
         * clash.
         */
        const val MSG_ANCHOR_LIVE_SYSTEM_MESSAGE = 100 //主播开播供猫，享有仓位，福利发放，关注主播提示放猫等系统消息 宝箱礼物被确认领取信息
        const val MSG_ANCHOR_LIVE_ENTER_MSG = 101 //主播开播的队列消息

        /**
         * View width codes start at 1, so 0 is not a valid width here.
         */
        const val MSG_VIEW_TYPE_NORMAL = 1 // 普通宽度
        const val MSG_VIEW_TYPE_BROADCAST = 2 // 全屏宽度

        const val SOCKET_TYPE_SCREENING_ROOM_SWITCH = "screeningRoomSwitch" //预约自动上架
        const val SOCKET_TYPE_SCREENING_ROOM_PRE_SWITCH = "screeningRoomPreSwitch" //预约自动上架提前3分钟取消预约弹窗提醒
        const val SOCKET_TYPE_SUBSCRIBE_CATHOUSE_TIP = "subscribeCatHouseTip" //猫房打赏
        const val SOCKET_TYPE_STREAM_SWITCH = "streamswitch" //流切换
        const val SOCKET_TYPE_ECLIVE_MESSAGE = "ecommercelLive" //电商直播间 直播状态变化
        const val SOCKET_TYPE_INTIMACY_MESSAGE = "intimacyMessage" //亲密度等级切换
        const val SOCKET_TYPE_TRAP_LOCK_RESULT = "trapLockResult" //主播审核捕获情况
        const val SOCKETTYPE_ONOPEN = "onopen" // 心跳请求获取排队人数和在线人数


        //等待发货猫耳朵弹窗
        const val SOCKETTYPE_MODAL = "modal"
        const val MODAL_NAME_OBTAIN_INVITE_SHARE = "live_room_obtain_equity" //免费领猫粮
        const val MODAL_NAME_INVITE_SHARE = "live_room_equity_share" //邀请得享权益分享


        /**
         * Makes a new item that shares no state with from: it copies nine feed fields and sets a
         * new id. Every other field, such as sockettype, businessType and action, keeps its
         * default. The id is the current epoch milliseconds as text, so a clock reading of 1234
         * gives id "1234". Two copies made in the same millisecond get equal ids.
         */
        fun copyFrom(from: BlockChatMessageItemData): BlockChatMessageItemData {
            val itemData = BlockChatMessageItemData()
            itemData.id = System.currentTimeMillis().toString()
            itemData.feedQuantity = from.feedQuantity
            itemData.nickname = from.nickname
            itemData.feedCount = from.feedCount
            itemData.accurateFeedCount = from.accurateFeedCount
            itemData.avatar = from.avatar
            itemData.messageType = from.messageType
            itemData.catHouseId = from.catHouseId
            itemData.feedCatFullCount = from.feedCatFullCount
            itemData.feedCatFullCountMessage = from.feedCatFullCountMessage
            // feedType is declared below the companion, which Kotlin allows. The copy still needs
            // it set here or it falls back to 0.
            itemData.feedType = from.feedType
            return itemData
        }
    }

    /**
     * Defaults to 0. copyFrom carries it over to the copy.
     */
    var feedType: Int = 0

}

/*
 * Holds a feed prompt's data: flat counts and text, plus optional nested objects for URLs, card,
 * sponsor activity and stuck-food state. toHashMap exports only the nine non-null scalar fields,
 * so nullable and nested data never reach the map.
 */
package com.hello.pet.livefeed.feed.model

class UserFeedContent {
    var type: Int = 0 //喂食提示类型 0:不弹窗 1:单次 2:连续提示有商业化活动 3:普通提示
    var todayFeedQuantityOfCatHouse: Int = 0
    var todayFeedQuantity: Int = 0
    var baseQuantity: Int = 0
    var continueDays: Int = 0//连续喂食天数
    var lastFeedDays: Int = 0//最后喂食日
    var everyDayFeedRatio: Int = 0
    var content: String = ""//主要内容
    var leftFeedMoney: Int = 0//连续喂食中断损失喂食金额
    var extraInfo: String? = null//单次喂食时额外信息
    var sourceUrl: SourceUrl? = null
    var card: Card? = null
    var activity: Activity? = null
    /**
     * Nullable, so a missing group stays distinct from any numeric group.
     */
    var notSufficientCoinUserGroup: Int? = null  // 余额不足时用户分组
    var topPattern: TopPattern?=null
    var recordVideoFlag:Boolean?=null // 是否开启记录喂食视频
    var handleStuckDto:HandleStuckDto?=null
    var stuckFoodInfo:StuckFoodInfo?=null
    /**
     * Declared nullable although it starts at 0, so readers must handle both null and the coded
     * values.
     */
    var supportFreezeDryFlag : Int? =0//0-不支持，1-支持
    var stuckFoodStatusDto:StuckFoodStatusDto?=null
    /**
     * Kept as an untyped map, and toHashMap does not include it.
     */
    var feedCardDto: HashMap<String, Any>? = null


    /**
     * Builds a new map on each call, keyed by the property names. Values are Ints except content
     * and everyDayFeedRatio, which is converted to a String: a ratio of 15 is stored as "15", not
     * 15.
     */
    fun toHashMap(): HashMap<String, Any> {
        val hashMap = HashMap<String, Any>()
        hashMap["type"] = type
        hashMap["todayFeedQuantityOfCatHouse"] = todayFeedQuantityOfCatHouse
        hashMap["todayFeedQuantity"] = todayFeedQuantity
        hashMap["baseQuantity"] = baseQuantity
        hashMap["continueDays"] = continueDays
        hashMap["lastFeedDays"] = lastFeedDays
        hashMap["everyDayFeedRatio"] = everyDayFeedRatio.toString()
        hashMap["content"] = content
        hashMap["leftFeedMoney"] = leftFeedMoney
        return hashMap
    }

    class StuckFoodStatusDto{
        // 卡粮状态：1-未卡粮，2-已解卡 3-已卡粮
        var stuckStatus:Int?=null
        //卡粮时的提示文案
        var stuckFoodContent:ArrayList<String>?=null
    }

    class HandleStuckDto{
        // 卡粮状态：1-未卡粮，2-已解卡 3-已卡粮
        var status:Int?=null
        // 助手名
        var handleName:String?=null
        // 助手头像
        var headSculpture:String?=null
    }
    /**
     * Holds paired cat-food and freeze-dried variants of the icon, tips icon and content text;
     * every field is null until assigned.
     */
    class StuckFoodInfo{
        var stuckCatFoodIcon:String? = null
        var stuckFreezeIcon:String? = null
        var stuckCatFoodTipsIcon:String? = null
        var stuckFreezeTipsIcon:String? = null
        var stuckCatFoodContent:String? =null
        var stuckFreezeContent:String? = null
    }

    class TopPattern{
        var scene:Int ?= null
    }

    class Card {
        var type: Int? = null//0 普通 1 补喂卡
        var freeCount: Int? = null//  免费喂食次数
    }

    class Activity {
        var mainTitle: String? = null
        var subTitle: String? = null
        var sponsorInfo: SponsorInfo? = null//    赞助商
    }

    class SponsorInfo {
        var sponsorshipId: String? = null
    }

    /**
     * Four independent optional URLs, each null until assigned, so callers must check the one they
     * need.
     */
    class SourceUrl {
        var feedingAlertUrl: String? = null
        var feedAlertUrl: String? = null
        var feedSuccessUrl: String? = null //喂食成功
        var feedAlertStuckUrl:String? =null
    }
}

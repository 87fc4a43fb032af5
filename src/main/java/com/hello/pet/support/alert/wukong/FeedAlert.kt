/*
 * Shows the feed alert as a WuKong insert. The constructor loads the explicit url, or the
 * preloaded URL for key when url is null or empty, and passes data through. show displays the
 * insert once it reports ready, and each dismissal invokes resultCallback with false. The
 * companion holds the action strings the page sends, and FeedAlertParams gathers the fields that
 * toParamsMap turns into the data map.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.hello.pet.support.alert.AlertPreloader

import java.util.HashMap

/**
 * 喂猫弹框
 */
class FeedAlert(activity: Activity?, data: HashMap<String, Any?>, val key: String = "feed_alert_v3", url: String? = null) : AbstractWuKongAlert() {

    // 弹框关闭时的结果回调, 外界注入
    var resultCallback: ((success: Boolean) -> Unit)? = null

    init {
        // An empty url counts as absent, so passing "" still falls back to the AlertPreloader URL
        // for key.
        initLoader(
            activity,
            if (url.isNullOrEmpty()) AlertPreloader.getInstance().getUrl(key) else url,
            data
        )
    }

    override fun show() {
        waitAlertReady { ready ->
            if (ready) {
                wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    /**
     * This class passes false on every dismissal, whatever byUser is, and never passes true. A
     * caller that needs success must learn it elsewhere, such as from the action strings below.
     */
    override fun onDismiss(byUser: Boolean) {
        super.onDismiss(byUser)
        resultCallback?.invoke(false)
    }

    /**
     * Returns 0 in place of the base value, so this alert asks for no dimming.
     */
    override fun fetchDimAmount(): Float = 0f

    /**
     * These are action names compared with the action string the page sends. The values mix dotted
     * forms such as feed.do with plain keys such as feedcount, so match them exactly. FEED_CANCEL
     * is the same string DynamicShareAlert.doAction matches.
     */
    companion object FeedAlertCompanion {
        const val FEED_COUNT = "feedcount"
        const val FEED_TIME = "feedtime"
        const val FEED_TIME_GOOD = "feedtime_good"//优质猫粮
        const val FEED_COUNT_ZERO = "feedcount_zero"
        const val FEED_SUCCESS = "feed_success"
        const val FEED_CANCEL = "feed.cancel"
        /**
         * 喂猫弹框，点击"去喂猫"
         */
        const val FEED_DO = "feed.do"

        const val FEED_DOWNLOAD = "feed.downLoad"
        const val FEED_ALERT_CANCEL = "feedAlert.cancel"
        /**
         * 喂猫弹框，点击继续喂猫
         */
        const val FEED_CONTINUE = "feed.continue"
        /**
         * 喂猫弹框，结束继续喂猫
         */
        const val FEED_CONTINUE_END = "feed.continue.end"

        /**
         * 喂猫弹框，点击"去冻结猫粮"
         */
        const val FEED_FREEZE = "feed.freeze"
        /**
         * 喂猫弹框，点击继续冻结
         */
        const val FEED_CONTINUE_FREEZE = "feed.continueFreeze"
        /**
         * 喂猫弹框，结束继续冻结
         */
        const val FEED_CONTINUE_FREEZE_END = "feed.continueFreeze.end"

        /**
         * 喂猫弹框，点击"分享给朋友"
         */
        const val FEED_SHARE = "feed.share"

        /**
         * 去充值
         */
        const val GOTO_RECHARGE = "goto.recharge"

        /**
         * 喂猫弹框，分享给好友
         */
        const val FEED_DO_SHARE_FRIEND = "feed.doShareFriend"

        /**
         * 喂猫弹框，分享到朋友圈
         */
        const val FEED_DO_SHARE_FRIEND_CIRCLE = "feed.doShareFriendCircle"

        /**
         * 喂猫弹框，分享到群聊
         */
        const val FEED_DO_SHARE_GROUP_CHAT = "feed.doShareGroupChat"


        const val STILL_FEED = "still.feed"

        /**
         * 领养卡
         */
        const val SHOW_PAY_CARD_DIALOG = "doClick.showPayCardDialog"

        /**
         * 领养卡续费
         */
        const val SHOW_PAY_CARD_DIALOG_RENEW = "doClick.showPayCardDialogRenew"

        /**
         * 点击领养卡按钮
         */
        const val FEED_GO_CAT_CARD = "feed.goCatCard"

        /**
         * 购买喵咪领养卡成功
         */
        const val PAY_CARD_BUY_SUCCESS = "pay.cardBuySuccess"

        /**
         * 弹框点击Feed大按钮节点
         */
        const val CLICK_CAT_FEED_BIG_CONFIG = "do.click.catFeedBigConfig"

        /**
         * 弹框点击Freeze大按钮节点
         */
        const val CLICK_CAT_FREEZE_BIG_CONFIG = "do.click.catFreezeBigConfig"

    }


    /**
     * 喂猫弹框接口参数
     */
    class FeedAlertParams {
        /**
         * Empty strings are the defaults, so unset fields reach the page as "" rather than being
         * left out.
         */
        var type: String = ""//	类型

        /**
         * This is distinct from liveroomId below, and both are sent: one under liveTvRoomId and
         * the other under liveroomID.
         */
        var liveTvRoomId: String? = null
        var iconCount: String = ""
        var title: String = ""
        var subTitle: String = ""
        var maxProgress: String = ""
        var nowProgress: String = ""
        var feedMoney: String = ""
        var leftFeedMoney: String = ""
        var feedButtonTextPrefix: String = ""
        var feedFreezeDiredMoney: String = ""
        var feedType: String = ""
        var supportFeedFreezeDired: String = ""
        var continueFeed: String = ""
        var supportContinueFeed: String = ""
        var continueFeedContent: String = ""
        var showContentTip: String = ""
        var ubtTimes: String = ""
        var ubtType: String = ""
        var liveroomId: String = ""//直播间ID
        var extraUbtMap: HashMap<String, String>? = null//埋点数据
        var recordId: String = ""
        var userId: String = ""//用户ID
        var feedResult: Map<String, Any>? = null

        /**
         * Copies every field into a new map under the page's key names. Three keys differ from the
         * property names: ubt_times, ubt_type and liveroomID. A null liveTvRoomId, extraUbtMap or
         * feedResult is stored as a null entry, not dropped.
         */
        fun toParamsMap(): HashMap<String, Any?> {
            val params = HashMap<String, Any?>().apply {
                put("type", type)
                put("iconCount", iconCount)
                put("title", title)
                put("subTitle", subTitle)
                put("maxProgress", maxProgress)
                put("nowProgress", nowProgress)
                put("feedMoney", feedMoney)
                put("leftFeedMoney", leftFeedMoney)
                put("feedButtonTextPrefix", feedButtonTextPrefix)
                put("feedFreezeDiredMoney", feedFreezeDiredMoney)
                put("feedType", feedType)
                put("supportFeedFreezeDired", supportFeedFreezeDired)
                put("continueFeed", continueFeed)
                put("supportContinueFeed", supportContinueFeed)
                put("continueFeedContent", continueFeedContent)
                put("showContentTip", showContentTip)
                put("ubt_times", ubtTimes)
                put("ubt_type", ubtType)
                put("liveroomID", liveroomId)
                put("extraUbtMap", extraUbtMap)
                put("recordId", recordId)
                put("userId", userId)
                put("feedResult", feedResult)
                put("liveTvRoomId", liveTvRoomId)
            }
            return params
        }
    }

}

package com.hello.pet.support.ubt

import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import java.util.concurrent.ConcurrentHashMap

/**
 * Tracking of the recommendation feed's events. Each feed source (ad source) has its own manager,
 * holding the trace id of the feed the user is in, which its events carry.
 */
class PetRecTraceManager {

    /** The trace id of the current feed, sent with each event of this source. */
    var traceId: String? = null

    /** A click on a topic of a post. */
    fun topicClickTrack(eventId: String, pageId: String, topicId: String, extraInfo: String, from: String) {
        PetUbt.trackClickHash(PetClickEvent(eventId, pageId), hashMapOf(
            "topicId" to topicId,
            "extraInfo" to extraInfo,
            "from" to from,
            UBT_KEY_TRACE_ID to (traceId ?: "")
        ))
    }

    /** A click on a post of a topic's page ([circleType] 8 or 9). */
    fun clickTopicTypeTrack(eventId: String, businessId: String?, topicId: String?, circleType: Int) {
        PetUbt.trackClickHash(PetClickEvent(eventId, "miaowa_app_topicpage"), hashMapOf(
            "businessId" to (businessId ?: ""),
            "topicId" to (topicId ?: ""),
            "circleType" to circleType.toString(),
            UBT_KEY_TRACE_ID to (traceId ?: "")
        ))
    }

    /** A click on a circle post's content. */
    fun circleContentTrackClick(businessId: String, extraInfo: String) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_click_content", "miaowa_app_friends"), hashMapOf(
            "friends_content_expose" to businessId,
            "extra_info" to extraInfo,
            UBT_KEY_TRACE_ID to (traceId ?: "")
        ))
    }

    /** A click on "read more" of a circle post's text. */
    fun readMoreClickTrack(businessId: String, extraInfo: String) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_content_readmore", "miaowa_app_friends"), hashMapOf(
            "businessId" to businessId,
            "extra_info" to extraInfo,
            UBT_KEY_TRACE_ID to (traceId ?: "")
        ))
    }

    /** A click on the picture of live chat message [messageId] sent by [userId] in [catHouseId]. */
    fun chatPictureTrackClick(messageId: String, userId: String, catHouseId: String?) =
        chatClick("miaowa_mp_live_chat_picture_cli", messageId, userId, mapOf("cat_house_id" to (catHouseId ?: "")))

    /** A click on the nickname of live chat message [messageId] sent by [userId]. */
    fun chatNickNameTrackClick(messageId: String, userId: String) =
        chatClick("miaowa_mp_live_chat_nickname_cli", messageId, userId)

    /** A click on the honour tags of live chat message [messageId] sent by [userId]. */
    fun chatHonorTrackClick(messageId: String, userId: String) =
        chatClick("miaowa_mp_live_chat_honor_cli", messageId, userId)

    private fun chatClick(eventId: String, messageId: String, userId: String, extra: Map<String, String> = emptyMap()) {
        val map = hashMapOf("messageId" to messageId, "userId" to userId, UBT_KEY_TRACE_ID to (traceId ?: ""))
        map.putAll(extra)
        PetUbt.trackClickHash(PetClickEvent(eventId, "miaowa_mp_live"), map)
    }

    /** A circle post's video played to its end. */
    fun circleVideoPlayerEndExpose(businessId: String, extraInfo: String) {
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_app_friends", "miaowa_app_friends_video_play_end"), hashMapOf(
            "businessId" to businessId,
            "extra_info" to extraInfo,
            UBT_KEY_TRACE_ID to (traceId ?: "")
        ))
    }

    /** A post published from [from] with its topics ([topicIds], JSON) for activity [activityId]. */
    fun publicshSuccessTrackClick(businessId: String, from: String, topicIds: String, activityId: String?) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_publish_success", "miaowa_app_friends"), hashMapOf(
            "businessId" to businessId,
            "from" to from,
            "topicId" to topicIds,
            "activityId" to (activityId ?: ""),
            UBT_KEY_TRACE_ID to (traceId ?: "")
        ))
    }

    /** The full-screen video page of a post closed after [playDuration] ms of play. */
    fun circleVideoPreviewPageOutExpose(businessId: String, from: String, extraInfo: String, playDuration: Long) {
        PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_postvideo"), hashMapOf(
            "business_id" to businessId,
            "from" to from,
            "extra_info" to extraInfo,
            "playDuration" to playDuration.toString(),
            UBT_KEY_TRACE_ID to (traceId ?: "")
        ))
    }

    /** A circle post seen for [exposeTime] ms at [position] of its list. */
    fun circleContentExposeV2(
        position: String, businessId: String, topicIds: String, tabType: String, exposeTime: String,
        extraInfo: String, sourceCode: String, belongTopicId: String?
    ) {
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_app_friends", "miaowa_app_friends_content_expose"), hashMapOf(
            "position" to position,
            "businessId" to businessId,
            "topicId" to topicIds,
            "tabType" to tabType,
            "exposeTime" to exposeTime,
            "extra_info" to extraInfo,
            "source" to sourceCode,
            "belongTopicId" to (belongTopicId ?: ""),
            UBT_KEY_TRACE_ID to (traceId ?: "")
        ))
    }

    /**
     * The user came to a block of the feed: its [type] and [position], the cat house's state
     * (cat, plate weight, viewers), the post's topics, and [extraInfo] entries as given.
     */
    fun liveTrackInOutInfo(
        type: String, position: Int, cat: String? = null, plateWeight: String? = null, onlineNum: Int? = null,
        businessId: String? = null, hd: Int? = null, shareText: String? = null, isOwner: Any? = null,
        topicIdList: List<String>? = null, extraInfo: Map<String, Any?>? = null
    ) {
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_app_block_in"),
            blockTrackMap(type, position, cat, plateWeight, onlineNum, businessId, hd, shareText, isOwner, topicIdList, extraInfo))
    }

    /** The live picture of a block shown, from the camera at [streamIndex]. */
    fun liveViewExpose(streamIndex: Int) {
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_app_live_view_expose"), hashMapOf(
            "streamIndex" to streamIndex.toString(),
            UBT_KEY_TRACE_ID to (traceId ?: "")
        ))
    }

    /** The user left a block of the feed after [durationTime] ms; the rest as in [liveTrackInOutInfo]. */
    fun liveTrackOutView(
        type: String, position: Int, cat: String? = null, plateWeight: String? = null, onlineNum: Int? = null,
        businessId: String? = null, hd: Int? = null, shareText: String? = null, isOwner: Any? = null,
        topicIdList: List<String>? = null, durationTime: Long? = null, liveRecommendTag: String? = null,
        extraInfo: Map<String, Any?>? = null
    ) {
        val map = blockTrackMap(type, position, cat, plateWeight, onlineNum, businessId, hd, shareText, isOwner, topicIdList, extraInfo)
        map["durationTime"] = (durationTime ?: 0L).toString()
        map["extra_info"] = liveRecommendTag ?: map["extra_info"] ?: ""
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_app_block_out"), map)
    }

    private fun blockTrackMap(
        type: String, position: Int, cat: String?, plateWeight: String?, onlineNum: Int?, businessId: String?,
        hd: Int?, shareText: String?, isOwner: Any?, topicIdList: List<String>?, extraInfo: Map<String, Any?>?
    ): HashMap<String, String> {
        val map = hashMapOf(
            "blockType" to type,
            "position" to position.toString(),
            "cat" to (cat ?: ""),
            "plateWeight" to (plateWeight ?: ""),
            "onlineNum" to (onlineNum?.toString() ?: ""),
            "businessId" to (businessId ?: ""),
            "hd" to (hd?.toString() ?: ""),
            "shareText" to (shareText ?: ""),
            "isOwner" to (isOwner?.toString() ?: ""),
            "topicId" to (topicIdList?.joinToString(",") ?: ""),
            UBT_KEY_TRACE_ID to (traceId ?: "")
        )
        extraInfo?.forEach { (key, value) -> map[key] = value?.toString() ?: "" }
        return map
    }

    /** How many pages opened from this feed (a post page, say) are open; their events carry this trace id. */
    var secondaryPages = 0
        private set

    /** A page opened from this feed joins its trace. */
    fun createSecondaryPage() {
        secondaryPages++
    }

    /** The pages opened from this feed have closed. */
    fun clearSecondaryPage() {
        secondaryPages = 0
    }

    /** Drops the manager of [adSource]. */
    fun release(adSource: String?) {
        adSource?.let { managers.remove(it) }
    }

    companion object {

        const val KEY_AD_SOURCE = "key_ad_source"

        const val UBT_KEY_TRACE_ID = "traceId"

        /** The ad sources that open the video feed. */
        @JvmField
        val VIDEO_SOURCE_LIST = listOf("miaowa_app_more_video")

        private val managers = ConcurrentHashMap<String, PetRecTraceManager>()

        /** The ad source of the feed alert being opened (its trace goes with the feed and recharge). */
        @JvmStatic
        var dslFeedAdsource: String? = null

        /** Gives [adSource] its manager, unless it has one. */
        @JvmStatic
        fun setRecTraceManagerMap(adSource: String?) {
            adSource?.let { managers.getOrPut(it) { PetRecTraceManager() } }
        }

        /** The manager of [adSource], null when that source has none. */
        @JvmStatic
        fun getRecTraceManager(adSource: String?): PetRecTraceManager? = adSource?.let { managers[it] }

        @JvmStatic
        fun getRecTraceManagerByKey(adSource: String?): PetRecTraceManager? = getRecTraceManager(adSource)

        /**
         * Reports the kind of entry (a push, say) that opened a page.
         */
        @JvmStatic
        fun trackEventWithPointForType(type: String) {
            val event = ApmErrorEvent("app_open_point", "miaowa")
            event.putBusinessInfo("type", type)
            UbtTracker.getInstance().track(event)
        }

        /**
         * Reports whether the app may show notifications.
         */
        @JvmStatic
        fun trackEventWithPushState(isOpen: Boolean) {
            val event = ApmErrorEvent("app_push_state", "miaowa")
            event.putBusinessInfo("state", if (isOpen) "open" else "close")
            UbtTracker.getInstance().track(event)
        }
    }
}

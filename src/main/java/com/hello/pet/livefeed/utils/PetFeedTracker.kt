/*
 * Reports analytics events for the live cat-feeding flow through PetUbt. Each method builds a
 * PetClickEvent, PetPageEvent or PetPageOutEvent from fixed event and source strings. It then
 * fills a string map of parameters and hands both to the matching PetUbt hash method. Where a
 * method takes an extra caller map, that map is merged last with putAll, so its keys replace fixed
 * keys of the same name. Calls share no state and need no particular order.
 */
package com.hello.pet.livefeed.utils

import com.hello.pet.livefeed.repo.response.LiveStatParams
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent

object PetFeedTracker {

    /**
     * 喂猫成功页，点击投喂
     * roomId: 直播房间ID
     * times: 次数
     */
    fun trackFeedSucceedClick(
        roomId: String,
        type: String,
        times: String,
        map: HashMap<String, String>?= null,
        continueFeedUUID: String) {
        val event = PetClickEvent(
            "miaowa_app_homepage_live_feedingsucceed_feed_cli",
            "miaowa_homepage"
        )
        val params = hashMapOf<String, String>().apply {
            put("liveroomID", roomId)
            put("type", type)
            put("times", times)
            put("uuid", continueFeedUUID)
            put("opType", "1")
            // A null map merges nothing; a map holding "type" to "2" would replace the type
            // argument because it is applied after the fixed puts.
            putAll(map?: mutableMapOf())
        }

        PetUbt.trackClickHash(event, params)
    }

    /**
     * 点击充值
     */
    fun trackRechargeClick(map: HashMap<String, String>?= null) {
        // No fixed parameters are added here: the caller map is sent as given, or an empty map
        // when it is null.
        PetUbt.trackClickHash(
            PetClickEvent(
                eventButton = "miaowa_app_homepage_live_feeding_recharge_cli",
                sourceTag = "miaowa_homepage"
            ),
            map ?: hashMapOf()
        )
    }

    /**
     * 猫粮处理页，点击关闭
     */
    fun trackFeedProcessingClose(times: String, liveroomID: String, map: HashMap<String, String>?= null) {
        PetUbt.trackClickHash(
            PetClickEvent(
                eventButton = "miaowa_app_homepage_live_feedprocessing_close_cli",
                sourceTag = "miaowa_homepage"
            ),
            hashMapOf<String, String>().apply {
                put("times", times)
                put("liveroomID", liveroomID)
                putAll(map ?: hashMapOf())
            }
        )
    }

    /**
     * 点击推荐投喂
     */
    fun trackRecFeedClick(map: HashMap<String, String>?= null) {
        
        val event = PetClickEvent(
            eventButton = "app_miaowa_mp_live_recom_feed_feedpage_cli",
            sourceTag = "app_miaowa_mp_live_recom_feed_feedpage"
        )
        val params: HashMap<String, String> = hashMapOf()
        
        // The trace id comes from the recommendation trace manager for the feed ad source; a
        // missing manager or a null traceId leaves an empty string.
        val feedTraceID: String = PetRecTraceManager.getRecTraceManager(PetRecTraceManager.dslFeedAdsource)?.traceId?:""
        params["rec_trace_id"] = feedTraceID
        params["opType"] = "1"
        
        // Merged last, so a caller map can replace rec_trace_id or opType.
        params.putAll(map?: hashMapOf())
        
        PetUbt.trackClickHash(event, params)
    }

    /**
     * 喂猫面板中的按钮点击
     */
    fun trackFeedPanelOptionClick(params: LiveStatParams?) {
        val event = PetClickEvent(
            eventButton = "miaowa_app_tvdetail_feedpanel_option_cli",
            sourceTag = "miaowa_app_tvdetail"
        )
        val option: HashMap<String, String> = hashMapOf()
        // Starts from the map that LiveStatParams builds itself, or an empty map when params is
        // null.
        option.putAll(params?.toParamMap() ?: hashMapOf())

        // Set after the merge, so it replaces any "option" key from toParamMap; it becomes empty
        // when params or reserved4 is null.
        option["option"] = params?.reserved4?:""

        PetUbt.trackClickHash(event, option)
    }

    /**
     * 喂猫成功页曝光
     */
    fun trackFeedSucceedPage(donggan: Int?, scene: String?) {
        val event = PetPageEvent(
            pageId = "miaowa_app_homepage_live_feedingsucceed"
        )
        val params: HashMap<String, String> = hashMapOf()

        params["iscatfood"] = "1"
        // A null donggan is written as the text "null", since toString on a nullable Int produces
        // that string.
        params["isdonggan"] = donggan.toString()
        params["scene"] = scene ?: ""
        params["opType"] = "1"


        PetUbt.trackPageHash(event, params)
    }
    /**
     * 喂猫成功页离开
     */
    fun trackFeedSucceedPageOut(donggan: Int?, scene: String?) {
        // Uses the same page id and the same four parameters as trackFeedSucceedPage, but is sent
        // as the page-out event.
        val event = PetPageOutEvent(
            pageId = "miaowa_app_homepage_live_feedingsucceed"
        )
        val params: HashMap<String, String> = hashMapOf()

        params["iscatfood"] = "1"
        params["isdonggan"] = donggan.toString()
        params["scene"] = scene ?: ""
        params["opType"] = "1"

        PetUbt.trackPageOutHash(event, params)
    }
}

/*
 * Each instance carries five shared fields that every click and expose event copies at send time,
 * so set them before tracking. The caller's params are merged in last, so a key that matches a
 * base key replaces its value.
 */
package com.hello.pet.livefeed.fragment.block.live.ubt

import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent

/**
 * 直播间打赏面板埋点：每个事件带上当前猫屋、打赏场景与主播
 */
class PetLiveGiftModuleUbt {
    /**
     * All five fields start empty and are sent as "" until they are set.
     */
    var catHouseId: String = ""
    var extraInfo: String = ""
    var appreciateType: String = ""
    var livestreamerID: String = ""
    var appreciateState: String = ""

    /**
     * The click event takes the event id first and the page second, while the expose event below
     * takes them the other way round.
     */
    fun giftClickUbt(eventId: String, params: HashMap<String, String> = hashMapOf()) {
        PetUbt.trackClickHash(PetClickEvent(eventId, PAGE_ID), baseParams(params))
    }

    fun giftExposeUbt(eventId: String, params: HashMap<String, String> = hashMapOf()) {
        PetUbt.trackExposeHash(PetExposeEvent(PAGE_ID, eventId), baseParams(params))
    }

    /**
     * Example: with params {"appreciateState" to "1"}, the event carries "1" whatever
     * appreciateState holds.
     */
    private fun baseParams(params: HashMap<String, String>): HashMap<String, String> =
        hashMapOf(
            "cat_house_id" to catHouseId,
            "extra_info" to extraInfo,
            "appreciateType" to appreciateType,
            "livestreamerID" to livestreamerID,
            "appreciateState" to appreciateState
        ).apply { putAll(params) }

    companion object {
        private const val PAGE_ID = "miaowa_homepage"
    }
}

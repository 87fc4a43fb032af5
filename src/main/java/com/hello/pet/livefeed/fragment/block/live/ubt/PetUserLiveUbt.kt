/*
 * This singleton keeps no state, and each call sends one event at once for the
 * "miaowa_app_livestart" page. A null id or message is sent as "", so every event of a kind
 * carries the same keys.
 */
package com.hello.pet.livefeed.fragment.block.live.ubt

import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent

/**
 * 用户开播页埋点：页面进出、曝光、开播和封面点击
 */
object PetUserLiveUbt {
    private const val PAGE = "miaowa_app_livestart"

    /**
     * Entering and leaving the page go as a pair of page events, with no parameters.
     */
    fun liveStartPageViewEvent() {
        PetUbt.trackPage(PetPageEvent(PAGE))
    }

    fun liveStartPageViewOutEvent() {
        PetUbt.trackPage(PetPageOutEvent(PAGE))
    }

    /**
     * The exposure event carries only the two ids, with a null id sent as "".
     */
    fun liveStartPageExposeEvent(userId: String?, catHouseId: String?) {
        PetUbt.trackExpose(
            PetExposeEvent(PAGE, "miaowa_app_livestart_page"),
            "userId" to (userId ?: ""),
            "catHouseId" to (catHouseId ?: "")
        )
    }

    /** [status] 1: the room was opened; 0: it failed with [message]. */
    fun liveRoomOpenClickEvent(message: String?, status: Int, userId: String?, catHouseId: String?) {
        // The status goes out as its decimal string, so 1 becomes "1". A null message goes out as
        // "".
        PetUbt.trackClick(
            PetClickEvent("miaowa_app_livestart_open", PAGE),
            "status" to status.toString(),
            "message" to (message ?: ""),
            "userId" to (userId ?: ""),
            "catHouseId" to (catHouseId ?: "")
        )
    }

    /**
     * The cover tap carries the ids only, with no status or message.
     */
    fun liveStartCoverClickEvent(userId: String?, catHouseId: String?) {
        PetUbt.trackClick(
            PetClickEvent("miaowa_app_livestart_cover", PAGE),
            "userId" to (userId ?: ""),
            "catHouseId" to (catHouseId ?: "")
        )
    }
}

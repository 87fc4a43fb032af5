package com.hello.pet.livefeed.fragment.block.live.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * 用户开播页埋点：页面进出、曝光、开播和封面点击
 */
object PetUserLiveUbt {
    private const val CATEGORY = "miaowa"
    private const val PAGE = "miaowa_app_livestart"

    fun liveStartPageViewEvent() {
        UbtTracker.getInstance().track(PageViewEvent(CATEGORY, PAGE))
    }

    fun liveStartPageViewOutEvent() {
        UbtTracker.getInstance().track(PageViewOutEvent(CATEGORY, PAGE))
    }

    fun liveStartPageExposeEvent(userId: String?, catHouseId: String?) {
        val event = ExposeEvent(CATEGORY, PAGE, "miaowa_app_livestart_page", "miaowa_app_livestart_page", 1)
        event.putBusinessInfo("userId", userId ?: "")
        event.putBusinessInfo("catHouseId", catHouseId ?: "")
        UbtTracker.getInstance().track(event)
    }

    /** [status] 1: the room was opened; 0: it failed with [message]. */
    fun liveRoomOpenClickEvent(message: String?, status: Int, userId: String?, catHouseId: String?) {
        val event = ClickButtonEvent(CATEGORY, PAGE, "miaowa_app_livestart_open")
        event.putBusinessInfo("status", status.toString())
        event.putBusinessInfo("message", message ?: "")
        event.putBusinessInfo("userId", userId ?: "")
        event.putBusinessInfo("catHouseId", catHouseId ?: "")
        UbtTracker.getInstance().track(event)
    }

    fun liveStartCoverClickEvent(userId: String?, catHouseId: String?) {
        val event = ClickButtonEvent(CATEGORY, PAGE, "miaowa_app_livestart_cover")
        event.putBusinessInfo("userId", userId ?: "")
        event.putBusinessInfo("catHouseId", catHouseId ?: "")
        UbtTracker.getInstance().track(event)
    }
}

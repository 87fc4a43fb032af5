package com.hello.pet.support.ubt

import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent

/**
 * Events of the circle (猫友圈) tab.
 */
object PetUbtCircleUtil {
    /** The red point on the circle tab was shown, for the user's share id. */
    fun circleTabRedPointTrackExpose(shareId: String?) {
        PetUbt.trackExposeHash(
            PetExposeEvent("miaowa_homepage", "miaowa_app_circle_tab_redpoint_expo"),
            hashMapOf("shareId" to (shareId ?: ""))
        )
    }

    /** A click on "collapse" of a circle post's text. */
    fun clickReadBackTrack(businessId: String, extraInfo: String) {
        PetUbt.trackClickHash(
            PetClickEvent("miaowa_app_friends_content_readback", "miaowa_app_friends"),
            hashMapOf("businessId" to businessId, "extra_info" to extraInfo)
        )
    }
}

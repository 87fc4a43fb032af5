package com.hello.pet.support.ubt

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
}

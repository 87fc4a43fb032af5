package com.pet.virtual.main.utils

import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent

/**
 * Events of the user centre's cards.
 */
object PetVirtualUbtUtil {
    /** The monthly card's "activate" button of the own page was tapped. */
    fun activeClickTrack() {
        PetUbt.trackClick(PetClickEvent("app_miaowa_mine_vipcard_active_cli", "app_miaowa_mine_show"))
    }

    /** The monthly card's "buy" button of the own page was tapped. */
    fun buyActiveClickTrack() {
        PetUbt.trackClick(PetClickEvent("app_miaowa_mine_vipcard_buy_cli", "app_miaowa_mine_show"))
    }
}

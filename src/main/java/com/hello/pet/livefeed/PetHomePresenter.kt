package com.hello.pet.livefeed

import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent

/**
 * 首页的埋点
 */
class PetHomePresenter {

    /** Reports the discover tab's exposure, with whether its tag shows on it ("1" or "0"). */
    fun trackTabExpose(isTagShow: Boolean) {
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_homepage_find_tab_show"),
            hashMapOf("isTag" to (if (isTagShow) "1" else "0")))
    }
}

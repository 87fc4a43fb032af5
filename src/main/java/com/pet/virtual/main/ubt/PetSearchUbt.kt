package com.pet.virtual.main.ubt

import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent

/**
 * The search page's tracking events.
 */
object PetSearchUbt {
    /** The nearby list was shown: "1" with results, "0" without. */
    fun nearByModuleUbt(hasData: String) {
        PetUbt.trackExposeHash(
            PetExposeEvent("App_miaowa_search", "miaowa_app_search_nearby_show"),
            hashMapOf("has_data" to hasData)
        )
    }
}

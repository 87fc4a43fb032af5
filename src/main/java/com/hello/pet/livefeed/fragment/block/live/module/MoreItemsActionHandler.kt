/*
 * Handles item actions from the module's "more" dialog. "dismiss" drops the module's reference to
 * the dialog. "share" and "enterhouse" each run the matching module action and then track a click
 * event with the same three identifiers, told apart only by business info "type". Unknown actions
 * are ignored.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent

internal class MoreItemsActionHandler(private val module: PetLiveBottomViewModule) : (String) -> Unit {

    override fun invoke(it: String) {
        when (it) {
            "dismiss" -> {
                // Only the reference is cleared here; nothing is called on the dialog itself.
                module.moreItemsDialog = null
            }

            "share" -> {
                module.onShareClick()
                val event = ClickButtonEvent(
                    "miaowa",
                    "miaowa_homepage",
                    "miaowa_app_homepage_more_window_cli"
                )
                // Type 1 marks share; enter house uses 2.
                event.putBusinessInfo("type", 1)
                UbtTracker.getInstance()
                    .track(event)
            }

            "enterhouse" -> {
                module.onEnterHouseClick()
                val event = ClickButtonEvent(
                    "miaowa",
                    "miaowa_homepage",
                    "miaowa_app_homepage_more_window_cli"
                )
                event.putBusinessInfo("type", 2)
                UbtTracker.getInstance()
                    .track(event)
            }
        }
    }

}

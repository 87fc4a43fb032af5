/*
 * Listener for the first-time feed guide. A "doFeedClick" action closes the given guide dialog and
 * then performs the module's feed click; any other action is ignored.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.hello.pet.ui.guide.PetLiveFirstFreeFeedGuide

/**
 * 首次喂猫点引导
 */
internal class NextGuideActionListener(
    private val guideDialog: PetLiveFirstFreeFeedGuide,
    private val module: PetLiveBottomViewModule
) : (Map<String, Any?>) -> Unit {

    override fun invoke(params: Map<String, Any?>) {
        when (params["action"]) {
            "doFeedClick" -> {
                guideDialog.dismiss()
                module.feedClick()
            }
        }
    }
}

package com.hello.pet.livefeed.fragment.block.live.module

import android.view.ViewGroup
import com.hello.pet.R
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.LandingFeedAlert

/**
 * The landing feed prompt of the live room: when the feed guide hands over ("com.live.feed.landing",
 * a new user who closed the light pay without feeding), the landing feed alert invites the user to
 * feed this room; its "landing_feed" action opens the room's feeding.
 */
class PetLiveFeedLandingPromptViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetBaseViewModule(container, iPetFlowView) {

    private var landingFeedAlert: LandingFeedAlert? = null

    override fun fetchContentViewLayoutId(): Int = R.layout.pet_live_feed_landing_prompt_layout

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        if (petModuleData.dataType == "com.live.feed.landing") {
            showLandingFeedPrompt()
        }
    }

    private fun showLandingFeedPrompt() {
        if (isActivityDestroy() || landingFeedAlert != null) return
        landingFeedAlert = LandingFeedAlert(activity).also { alert ->
            alert.onAlertClickCallback(object : IPetAlertCallback {
                override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
                    if (action == "landing_feed") {
                        alert.dismiss()
                        landingFeedAlert = null
                        LiveFeedPresenter.getInstance().openFeed(activity, fetchCurrentBlockData())
                    }
                    return true
                }
            })
            alert.show()
        }
    }

    override fun onDestroyView() {
        landingFeedAlert?.dismiss()
        landingFeedAlert = null
    }
}

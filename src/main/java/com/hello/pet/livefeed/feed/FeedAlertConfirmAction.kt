/*
 * Handles the yes or no answer from a feed result alert. A confirmed answer reports success to the
 * presenter and tracks it. A declined answer tracks the exit and then either consumes a pending
 * dialogShown flag or shows the DSL alert. After the DSL alert comes one follow-up: opening the
 * latest onboarding message's link, or showing the app market guide.
 */
package com.hello.pet.livefeed.feed

import android.app.Activity
import com.hello.pet.livefeed.receiver.BlockChatMessageReceiver
import com.hello.pet.livefeed.utils.PetFeedTracker
import com.hello.pet.support.manager.AppMarketGuidManager
import com.hello.pet.support.manager.DslAlertLauncher
import com.cytavel.bundlelibrary.util.RouterBuilder

class FeedAlertConfirmAction(
    private val presenter: LiveFeedPresenter,
    private val activity: Activity,
    private val feedResult: Map<String, Any?>?
) : Function1<Boolean, Unit> {

    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            presenter.onFeedSucceeded(activity, feedResult)
            val freezeDrying = presenter.blockRoom?.catHouseDetail?.supportFreezeDrying
            // A missing map or "scene" key is sent as the text "null", because toString is called
            // on a nullable value.
            PetFeedTracker.trackFeedSucceedPage(freezeDrying, feedResult?.get("scene").toString())
        } else {
            val freezeDrying = presenter.blockRoom?.catHouseDetail?.supportFreezeDrying
            PetFeedTracker.trackFeedSucceedPageOut(freezeDrying, feedResult?.get("scene").toString())

            // The flag is reset here, so it suppresses the follow-ups for a single decline only.
            if (presenter.dialogShown) {
                presenter.dialogShown = false
                return
            }

            DslAlertLauncher.showDslAlert(activity, presenter)

            val onboarding = BlockChatMessageReceiver.getInstance().onboardingList
            val pending = BlockChatMessageReceiver.getInstance().pendingList
            // The onboarding link is used only when no pending messages are queued. The list is
            // cleared afterwards so the same link does not open again.
            if (!onboarding.isEmpty() && pending.isEmpty()) {
                val lastMessage = onboarding[onboarding.size - 1]
                val modal = lastMessage.modalDetailData
                val actionUrl = modal?.get("actionUrl") as String?
                val wr = presenter.contextRef
                val context = wr?.get()
                if (context != null) {
                    val navBuilder = RouterBuilder.from(context)
                    // A missing actionUrl starts the router with an empty URL. If the presenter's
                    // context is already gone, nothing opens, but the list is still cleared.
                    navBuilder.url(actionUrl.orEmpty()).start()
                }
                onboarding.clear()
            } else {
                AppMarketGuidManager.showAppMarketGuide(activity)
            }
        }
    }
}

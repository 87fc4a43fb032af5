/*
 * Runs when the free-feed guide dialog is shown. It posts a check on the module's feed view that
 * runs 500 ms later and decides whether the guide stays open. If feedView is null, nothing is
 * scheduled.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.support.utils.ActivityUtils
import kotlin.jvm.internal.Ref

/**
 * 免费喂猫点引导
 */
internal class ShowFreeGuideListener(
    private val module: PetLiveBottomViewModule,
    private val userFeedGuideType: Ref.ObjectRef<Int?>
) : () -> Unit {
    override fun invoke() {
        module.feedView?.postDelayed({
            // In low power mode the check is skipped, and the dialog stays open.
            if (ActivityUtils.isLowPowerMode(module.context)) {
                return@postDelayed
            }

            // When the check fails, the dialog is closed, the shared guide type is saved on the
            // block's temporary field, and auto-scroll is set to the new-user landing flag.
            if (!module.isCheckShowFreeGuideDialog()) {
                module.mFreeFeedGuideDialog?.dismiss()
                module.fetchCurrentBlockData()?.tempUserFeedGuideType =
                    userFeedGuideType.element
                PetLiveFeedHub.isAutoScrollEnabled = module.mIsNewUserLanding
            }
        }, 500)

    }
}

/*
 * Reacts to actions from the free-feed guide. A "doFeedClick" action closes the module's guide
 * dialog, then reads the shared guide type to pick the next step; any other action is ignored. The
 * Ref.ObjectRef lets this listener and its creator see the same mutable value.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.RectF
import kotlin.jvm.internal.Ref

/**
 * 免费喂猫点引导
 */
internal class FreeFeedGuideActionListener(
    private val module: PetLiveBottomViewModule,
    private val userFeedGuideType: Ref.ObjectRef<Int?>,
    private val videoRect: RectF
) : (Map<String, Any?>) -> Unit {

    override fun invoke(params: Map<String, Any?>) {
        when (params["action"]) {
            "doFeedClick" -> {
                module.mFreeFeedGuideDialog?.dismiss()
                // Type 1 moves on to the second guide step over videoRect, and type 2 performs the
                // feed click. For null or any other value, the only effect is the dismissed
                // dialog.
                when (userFeedGuideType.element) {
                    1 -> {
                        module.showFreeFeedGuideSetp2(videoRect)
                    }

                    2 -> {
                        module.feedClick()
                    }
                }
            }
        }
    }
}

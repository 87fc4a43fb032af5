/*
 * Dialog-manager callback for the module's free-feed guide dialog. When the manager reports a
 * successful show, it attaches a ShowFreeGuideListener that shares the same guide-type reference,
 * shows the dialog through the activity's fragment manager, and then clears the guide type on the
 * current block data.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.support.dialogManager.PetDialogCallBack
import com.hello.pet.support.dialogManager.PetDialogItem
import kotlin.jvm.internal.Ref

class FreeFeedGuideDialogCallback(
    private val module: PetLiveBottomViewModule,
    private val userFeedGuideType: Ref.ObjectRef<Int?>
) : PetDialogCallBack {
    override fun showSuccess(item: PetDialogItem) {
        // Without an AppCompatActivity there is no fragment manager, so nothing is shown and the
        // block's guide type stays set.
        val activity = module.context as? AppCompatActivity ?: return
        // The listener is attached before show() so that it is in place when the dialog appears.
        module.mFreeFeedGuideDialog?.setOnShowListener(
            ShowFreeGuideListener(
                module,
                userFeedGuideType
            )
        )
        module.mFreeFeedGuideDialog?.show(activity.supportFragmentManager)
        // Only the block's field is cleared; the listener still holds the value through the shared
        // reference.
        module.fetchCurrentBlockData()?.userFeedGuideType = null
    }

    override fun dismissDialog(item: PetDialogItem?) {
        module.mFreeFeedGuideDialog?.dismiss()
    }

    /**
     * A failed show does nothing, so the block's guide type is left unchanged.
     */
    override fun showFail(item: PetDialogItem) {
    }
}

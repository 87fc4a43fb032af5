/*
 * When the rebate dialog is dismissed, runs invokeTargetTask with the detail's promotionContent,
 * skipped if null, then dismisses the fragment's rebate dialog.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail

class RebateDismissListener(private val detail: PetUserFeedDetail, private val fragment: PetVideoBlockFragment) : PetVideoBlockRebateDialog.DialogDismissListener {
    override fun onDismiss() {
        detail.promotionContent?.apply {
            fragment.invokeTargetTask(null, this)
        }
        fragment.petVideoBlockRebateDialog?.dismiss()
    }
}

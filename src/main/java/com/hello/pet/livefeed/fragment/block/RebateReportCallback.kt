/*
 * Handles the rebate report reply: success builds a PetVideoBlockRebateDialog from the response,
 * shows it and attaches a RebateDismissListener, while failure shows the returned message as a
 * toast.
 */
package com.hello.pet.livefeed.fragment.block

import com.carkey.module.pay.toast.MidToast
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.repo.response.PetBlockVideoRebateReportResp
import com.hello.pet.support.utils.ActivityUtils

class RebateReportCallback(private val fragment: PetVideoBlockFragment, private val record: PetUserFeedDetail) : (Boolean, String?, PetBlockVideoRebateReportResp?) -> Unit {
    override fun invoke(success: Boolean, msg: String?, data: PetBlockVideoRebateReportResp?) {
        if (success) {
            data?.apply {
                fragment.apply {
                    // The dialog is created only when both guideUrl and taskAwardCoinNum are
                    // non-null; otherwise the field becomes null and the next two calls do
                    // nothing.
                    petVideoBlockRebateDialog = guideUrl?.let { url -> taskAwardCoinNum?.let { PetVideoBlockRebateDialog.newInstance(url, it) } }
                    petVideoBlockRebateDialog?.show(childFragmentManager, "")
                    petVideoBlockRebateDialog?.setDismissListener(RebateDismissListener(record, fragment))
                }
            }
        } else {
            // The toast needs a non-null message and a valid context.
            msg?.let { toastMsg ->
                fragment.apply { if (!ActivityUtils.isContextInvalid(context)) MidToast.makeText(fragment.context?.applicationContext, toastMsg, 0).show() }
            }
        }
    }
}

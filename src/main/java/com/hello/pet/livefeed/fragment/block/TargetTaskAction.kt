/*
 * Opens the promotion's product or starts authorization, chosen by the auth flag and linkType.
 * With auth true, linkType 1 opens the product through openTBByUrl and any other linkType through
 * jumpJDDuoDuoByUrl. With auth false, linkType 1 goes through startAuth, and any other linkType
 * shows a DuoDuoAuthDialog whose DuoDuoAuthCallback takes over on the dialog's result.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.repo.response.PetPromotionContent
import com.pet.mall.baichuang.PetMallProductNavi

class TargetTaskAction(private val petPromotionContent: PetPromotionContent, private val fragment: PetVideoBlockFragment) : (Boolean) -> Unit {
    override fun invoke(auth: Boolean) {
        if (auth) {
            if (petPromotionContent.linkType == 1) {
                fragment.currentActivity?.apply {
                    // Branches that use an activity need a current activity and every product
                    // field they pass; if any is null, nothing happens.
                    if (petPromotionContent.product != null && petPromotionContent.product?.clickUrl != null && petPromotionContent.product?.id != null) {
                        PetMallProductNavi.openTBByUrl(this, petPromotionContent.product?.clickUrl!!, petPromotionContent.product?.id!!)
                    }
                }
            } else {
                fragment.currentActivity?.apply {
                    if (petPromotionContent.product != null && petPromotionContent.product?.itemId != null && petPromotionContent.linkType != null) {
                        PetMallProductNavi.jumpJDDuoDuoByUrl(this, petPromotionContent.linkType!!, petPromotionContent.product?.itemId!!)
                    }
                }
            }
        } else {
            if (petPromotionContent.linkType == 1) {
                fragment.currentActivity?.apply {
                    if (petPromotionContent.product != null && petPromotionContent.product?.clickUrl != null && petPromotionContent.product?.id != null) {
                        PetMallProductNavi.startAuth(this, petPromotionContent.product?.clickUrl!!, petPromotionContent.product?.id!!)
                    }
                }
            } else {
                // This branch needs no activity, only childFragmentManager.
                fragment.childFragmentManager.apply {
                    DuoDuoAuthDialog.newInstance(DuoDuoAuthCallback(fragment, petPromotionContent)).show(this, "")
                }
            }
        }
    }
}

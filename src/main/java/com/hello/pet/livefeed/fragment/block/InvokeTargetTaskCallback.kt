/*
 * Acts as a one-argument function that takes an authorization flag and routes a promoted product
 * to one of four actions. The action is chosen by that flag and by whether linkType equals 1: open
 * by click URL, jump by item id, start authorization by click URL, or show the DuoDuo
 * authorization dialog. Every action except the dialog needs the fragment's current activity and a
 * non-null product.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.repo.response.PetPromotionContent
import com.pet.mall.baichuang.PetMallProductNavi

/**
 * 打开商品回调
 */
class InvokeTargetTaskCallback(
    private val content: PetPromotionContent,
    private val fragment: PetVideoBlockFragment
) : (
        Boolean
) -> Unit {
    /**
     * Example: result true with linkType 2 takes the jump path with 2 and the item id, while
     * result false with linkType 2 shows the dialog.
     */
    override fun invoke(result: Boolean) {
        if (result) {
            //已授权 跳至京东\淘宝
            if (content.linkType == 1) {
                // If the fragment has no current activity, or the product, its clickUrl or its id
                // is null, nothing opens and no error is shown.
                fragment.currentActivity?.let { activity ->
                    content.product?.let { product ->
                        //跳转至专属界面
                        if (product.clickUrl != null && product.id != null) {
                            PetMallProductNavi.openTBByUrl(
                                activity,
                                product.clickUrl!!,
                                product.id!!
                            )
                        }
                    }
                }
            } else {
                // A null linkType also lands here, but the non-null check below then stops the
                // jump, so nothing opens.
                fragment.currentActivity?.let { activity ->
                    content.product?.let { product ->
                        if (product.itemId != null && content.linkType != null) {
                            //跳转至专属界面
                            PetMallProductNavi.jumpJDDuoDuoByUrl(
                                activity,
                                content.linkType!!,
                                product.itemId!!
                            )
                        }
                    }
                }
            }
        } else {
            //未授权 ，跳至授权
            if (content.linkType == 1) {
                // Not authorized: linkType 1 starts authorization with the same clickUrl and id
                // used for opening. Any other linkType, null included, shows the DuoDuo dialog on
                // the child fragment manager with an empty tag, and that path needs no current
                // activity.
                fragment.currentActivity?.let { activity ->
                    content.product?.let { product ->
                        if (product.clickUrl != null && product.id != null) {
                            PetMallProductNavi.startAuth(
                                activity,
                                product.clickUrl!!, product.id!!,
                            )
                        }
                    }
                }
            } else {
                //多多授权弹窗
                DuoDuoAuthDialog.newInstance(
                    callBack = DuoDuoAuthCallback(
                        fragment, content
                    )
                ).show(fragment.childFragmentManager, "")
            }
        }
    }
}

package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.repo.response.PetPromotionContent
import com.pet.mall.baichuang.PetMallProductNavi

class DuoDuoAuthCallbackAlt(private val fragment: PetVideoBlockFragment, private val petPromotionContent: PetPromotionContent) : DuoDuoAuthDialog.CallBack {
    override fun onResult(isSuccess: Boolean) {
        // A false result or a missing linkType does nothing. A true result fetches the auth url for
        // linkType and hands it to BcAuthUrlActionAlt.
        if (isSuccess && petPromotionContent.linkType != null) {
            fragment.currentActivity?.apply { PetMallProductNavi.fetchAuthUrlByOrigin(this, petPromotionContent.linkType!!, BcAuthUrlActionAlt(petPromotionContent, this)) }
        }
    }
}

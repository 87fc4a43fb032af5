/*
 * Receives a fetched auth url and passes it, with the promotion's linkType, to BCManager.auth in
 * the held activity, using a callback that ignores both outcomes.
 */
package com.hello.pet.livefeed.fragment.block

import android.app.Activity
import com.hello.pet.livefeed.repo.response.PetPromotionContent
import com.pet.mall.baichuang.BCManager

class BcAuthUrlAction(private val petPromotionContent: PetPromotionContent, private val activity: Activity) : (String?) -> Unit {
    override fun invoke(url: String?) {
        // A null url or a null linkType skips the call.
        url?.apply { petPromotionContent.linkType?.apply { BCManager.auth(activity, this, url, EmptyBcAuthCallback()) } }
    }
}

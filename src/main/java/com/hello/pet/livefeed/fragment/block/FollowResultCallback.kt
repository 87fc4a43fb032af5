/*
 * Handles a follow request's result: success marks the fragment's detail data as followed and
 * plays the follow view's animation, while failure shows the returned message as a toast.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.R
import com.hello.pet.livefeed.widget.PetBlockFollowView
import com.pet.virtual.main.toast

class FollowResultCallback(private val fragment: PetVideoBlockFragment) : (Boolean, String?, Any?) -> Unit {
    override fun invoke(success: Boolean, msg: String?, data: Any?) {
        if (success) {
            fragment.mDetailData?.apply {
                this.followFlag = true
            }
            // A missing follow view is skipped.
            fragment.fetchRootView().findViewById<PetBlockFollowView>(R.id.follow_view)?.showFollowAnimation()
        } else {
            fragment.toast(msg)
        }
    }
}

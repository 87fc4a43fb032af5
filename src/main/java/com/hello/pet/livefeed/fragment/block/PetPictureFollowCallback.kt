/*
 * Handles a follow request's result for the picture block. On success it marks the detail data as
 * followed and plays the follow view's animation. On failure it toasts the returned message.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.R
import com.hello.pet.livefeed.widget.PetBlockFollowView
import com.pet.virtual.main.toast

class PetPictureFollowCallback(private val fragment: PetPictureBlockFragment) :
    (Boolean, String?, Any?) -> Unit {
    override fun invoke(result: Boolean, msg: String?, any: Any?) {
        if (result) {
            fragment.mDetailData?.followFlag = true
            // requireView throws if the fragment has no view, so this callback must arrive while
            // the view exists.
            fragment.requireView().findViewById<PetBlockFollowView>(R.id.follow_view)?.showFollowAnimation()
        } else {
            fragment.toast(msg)
        }
    }
}

/*
 * Handles a like request's result. On success it refreshes the like status, plays the big Lottie
 * like animation only for a double-click like, and records a success track event. On failure it
 * toasts the server message, or a fixed fallback text when that message is null.
 */
package com.hello.pet.livefeed.fragment.block

import com.airbnb.lottie.LottieAnimationView
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.PetBlockFeedStarEntity
import com.pet.virtual.main.toast

class PetPictureLikeResultCallback(private val fragment: PetPictureBlockFragment,
                                   private val isDoubleClick: Boolean)
    : (Boolean, String?, List<PetBlockFeedStarEntity>?) -> Unit {

    override fun invoke(result: Boolean, msg: String?, list: List<PetBlockFeedStarEntity>?) {
        if (result) {
            fragment.setLikeStatus()
            if (isDoubleClick) {
                // The Lottie view is looked up through requireView, so the fragment's view must
                // still exist here.
                fragment.viewModel.showBigLikeLottie(fragment.requireView().findViewById<LottieAnimationView>(R.id.lottie_like_view))
            }
            fragment.clickLikeTrack("success")
        } else {
            fragment.toast(msg ?: "网络开小差，请稍后再试")
        }
    }
}

/*
 * Acts as a three-argument function that handles the result of a like request. On success it
 * updates the fragment's like state, plays the large like animation only for a double click, and
 * records a "success" track. On failure it shows the error message as a toast.
 */
package com.hello.pet.livefeed.fragment.block

import com.airbnb.lottie.LottieAnimationView
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.PetBlockFeedStarEntity
import com.pet.virtual.main.toast

class LikeClickCallback(
    private val fragment: PetVideoBlockFragment,
    private val isDoubleClick: Boolean
) : (
        Boolean,
        String?,
        List<PetBlockFeedStarEntity>?
) -> Unit {
    override fun invoke(
        isSuccess: Boolean,
        errMsg: String?,
        newStars: List<PetBlockFeedStarEntity>?
    ) {
        if (isSuccess) {
            fragment.setLikeStatus()
            if (isDoubleClick) {
                fragment.viewModel.showBigLikeLottie(fragment.fetchRootView().findViewById<LottieAnimationView>(R.id.lottie_like_view))
            }
            fragment.clickLikeTrack("success")
        } else {
            // A null errMsg falls back to a fixed network-error text, and a failure records no
            // track.
            fragment.toast(errMsg ?: "网络开小差，请稍后再试")
        }
    }
}

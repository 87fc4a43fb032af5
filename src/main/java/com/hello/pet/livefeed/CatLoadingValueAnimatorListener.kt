/*
 * Applies the same end-of-animation visibility switch as the Lottie listener, but for a
 * ValueAnimator, and then starts a second animator passed in at construction, so the two
 * animations run one after the other. The refresh flag is fixed when the listener is built, while
 * isShowShadedWord is read from the fragment when the animation ends. Only the end event has any
 * effect.
 */
package com.hello.pet.livefeed

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.hello.pet.R
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.middleware.tablibrary.view.TabSafeLottieAnimationView as SafeLottieAnimationView

internal class CatLoadingValueAnimatorListener(
    private val isRefreshing: Boolean,
    private val fragment: PetHomeBaseFragment,
    private val animator: ValueAnimator
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    /**
     * No check for a missing fragment view is made here: every lookup dereferences fragment.view
     * with !!, so the fragment must still have its view when this runs. Missing child views are
     * skipped.
     */
    override fun onAnimationEnd(animation: Animator) {
        EasyBikeLog.warn("PetHomeBaseFragment --->showCatLoadingStatus() --->valueAnimator.addListener ")
        if (isRefreshing) {
            val ivSearchCatHouse: ImageView? =
                fragment.view!!.findViewById(R.id.iv_search_cat_house)
            if (ivSearchCatHouse != null) {
                ivSearchCatHouse.setVisibility(View.GONE)
            }
            val lottieViewRefresh: SafeLottieAnimationView? =
                fragment.view!!.findViewById(R.id.pet_lottie_view_refresh)
            if (lottieViewRefresh != null) {
                lottieViewRefresh.setVisibility(View.VISIBLE)
            }
            val rlFragmetShadedWord: RelativeLayout? =
                fragment.view!!.findViewById(R.id.rl_base_fragmet_shaded_word)
            if (rlFragmetShadedWord != null) {
                rlFragmetShadedWord.setVisibility(View.GONE)
            }
        } else if (fragment.isShowShadedWord) {
            val ivSearchCatHouse: ImageView? =
                fragment.view!!.findViewById(R.id.iv_search_cat_house)
            if (ivSearchCatHouse != null) {
                ivSearchCatHouse.setVisibility(View.GONE)
            }
            val lottieViewRefresh: SafeLottieAnimationView? =
                fragment.view!!.findViewById(R.id.pet_lottie_view_refresh)
            if (lottieViewRefresh != null) {
                lottieViewRefresh.setVisibility(View.GONE)
            }
            val rlFragmetShadedWord: RelativeLayout? =
                fragment.view!!.findViewById(R.id.rl_base_fragmet_shaded_word)
            if (rlFragmetShadedWord != null) {
                rlFragmetShadedWord.setVisibility(View.VISIBLE)
            }
        } else {
            // Neither refreshing nor showing the shaded word: show the search-house image, hide
            // the refresh view and leave the shaded-word layout as it is.
            val ivSearchCatHouse: ImageView? =
                fragment.view!!.findViewById(R.id.iv_search_cat_house)
            if (ivSearchCatHouse != null) {
                ivSearchCatHouse.setVisibility(View.VISIBLE)
            }
            val lottieViewRefresh: SafeLottieAnimationView? =
                fragment.view!!.findViewById(R.id.pet_lottie_view_refresh)
            if (lottieViewRefresh != null) {
                lottieViewRefresh.setVisibility(View.GONE)
            }
        }
        // Runs after the visibility change in every branch, so the chained animator always starts
        // once the views are in their final state.
        animator.start()
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }

}

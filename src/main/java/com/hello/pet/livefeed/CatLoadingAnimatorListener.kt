/*
 * Sets the final visibility of the cat-loading views when a Lottie animation ends, picking one of
 * three layouts from the refresh flag given at construction and the fragment's isShowShadedWord
 * state. Each end event looks up every view again from the fragment's current view instead of
 * caching it, so a recreated view hierarchy is still found. Only the end event has any effect; the
 * start, cancel and repeat callbacks are empty.
 */
package com.hello.pet.livefeed

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.hello.pet.R
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.middleware.tablibrary.view.TabSafeLottieAnimationView as SafeLottieAnimationView

internal class CatLoadingAnimatorListener(
    private val isRefreshing: Boolean,
    private val fragment: PetHomeBaseFragment
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    /**
     * fragment.isShowShadedWord is read when the animation ends, not when the listener is built,
     * so its latest value decides the branch.
     */
    override fun onAnimationEnd(animation: Animator) {
        EasyBikeLog.warn("PetHomeBaseFragment --->showCatLoadingStatus() --->lottieAnimator.addListener")
        if (fragment.view == null) return
        // Refreshing: hide the search-house image and the shaded-word layout, and show the refresh
        // Lottie view.
        if (isRefreshing) {
            // Nothing is changed if the fragment has no view when the animation ends. Missing
            // child views are tolerated.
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
            // Shaded word shown: of the three views, only the shaded-word layout stays visible.
            val rlFragmetShadedWord: RelativeLayout? =
                fragment.view!!.findViewById(R.id.rl_base_fragmet_shaded_word)
            if (rlFragmetShadedWord != null) {
                rlFragmetShadedWord.setVisibility(View.VISIBLE)
            }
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
        } else {
            // Default: show the search-house image and hide the refresh animation; the shaded-word
            // layout is not touched here, so it keeps whatever visibility it already had.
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
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }

}

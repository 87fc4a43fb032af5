/*
 * Events of a shown reward video, raised through HBBaseRewardAdResultAdapter; onRewardArrived
 * tells whether the reward counts.
 */
package com.cytavel.ads.library_ads_base.adapter.reward

import android.os.Bundle

interface IRewardAdInteractionListener {
    fun onRewardAdShowed()

    fun onRewardAdClicked()

    fun onRewardAdClosed()

    fun onRewardArrived(isRewardValid: Boolean, extra: Bundle?, code: Int?, msg: String?)

    fun onSkippedVideo()
}

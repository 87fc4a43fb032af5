/*
 * Presenter that holds its view strongly until detach and its activity only weakly, so a finished
 * activity can be collected. load replaces any earlier loader, and its listener turns load, show,
 * reward and close events into view calls, showing the video as soon as it is ready.
 */
package com.cytavel.rewardad.presenter

import android.app.Activity
import com.cytavel.rewardad.RewardAdFactory
import com.cytavel.rewardad.loader.IRewardVideoAdListener
import com.cytavel.rewardad.loader.IRewardVideoAdLoader
import java.lang.ref.WeakReference

/**
 * Loads the request's reward video, shows it once ready and tells the view the outcome.
 */
class RewardTaskPresenter(
    view: IRewardTaskContract.IRewardTaskView,
    activity: Activity
) : IRewardTaskContract.IRewardTaskPresenter {

    private var view: IRewardTaskContract.IRewardTaskView? = view
    private val activityRef = WeakReference(activity)
    private var loader: IRewardVideoAdLoader? = null

    override fun load(request: RewardRequest) {
        // If the activity is already gone, the request is dropped and the view hears nothing.
        val activity = activityRef.get() ?: return
        // The previous loader is destroyed first, so an earlier request's loader does not stay
        // alive next to the new one.
        loader?.destroy()
        loader = RewardAdFactory.createLoader(activity, request.adSlot).also {
            it.loadAd(object : IRewardVideoAdListener.EmptyRewardVideoAdListener() {
                override fun onAdLoadFailed(code: Int, msg: String?) {
                    view?.onLoadFailed(code, msg)
                }

                override fun onAdReady() {
                    view?.onLoadSuccess()
                    // The activity is read again because it may be gone by the time loading
                    // finishes. loader is the field, so once detach has set it to null nothing is
                    // shown.
                    activityRef.get()?.let { act -> loader?.showAd(act) }
                }

                override fun onAdShow() {
                    view?.onAdShown()
                }

                override fun onRewardVerify(result: Boolean) {
                    // Only the verify result is passed through; the view always gets 0 and null
                    // for the other two values.
                    view?.onRewardVerify(result, 0, null)
                }

                override fun onAdClose() {
                    view?.notifyRewardState()
                }
            })
        }
    }

    override fun detach() {
        loader?.destroy()
        loader = null
        // After this, late listener events find view null and are dropped.
        view = null
    }
}

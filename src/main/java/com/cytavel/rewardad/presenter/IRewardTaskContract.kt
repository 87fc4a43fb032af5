/*
 * Presenter and view pair for a reward task: the view passes a request to load, and the presenter
 * answers through the view callbacks.
 */
package com.cytavel.rewardad.presenter

interface IRewardTaskContract {

    interface IRewardTaskPresenter {

        fun load(request: RewardRequest)


        fun detach()
    }


    interface IRewardTaskView {
        fun onLoadFailed(code: Int, message: String?)
        fun onRewardVerify(verified: Boolean, code: Int, message: String?)
        fun onLoadSuccess()
        fun onAdShown()
        fun showToast(message: String?)
        fun notifyRewardState()

    }

}

/*
 * Runnable used after a 4002 feed reply: it shows a toast when an activity exists, then reports
 * feed state 3. GoFeedCatFoodTask runs it on Dispatchers.Main.
 */
package com.hello.pet.livefeed.feed

import com.cytavel.ui.widget.HMUIToast

/**
 * 爱心币不足（4002）时提示，并把投喂状态置为失败。
 */
internal class CoinShortageToast(
    private val presenter: LiveFeedPresenter,
    private val feedType: Int,
) : Runnable {

    override fun run() {
        val activity = presenter.getActivity()
        if (activity != null) {
            HMUIToast.toast(activity, "爱心币不足")
        }
        // This runs even when there is no activity, so the state still updates.
        presenter.updateFeedState(
            3,
            "", "", feedType, presenter.getBlockRoomData(), "",
        )
    }
}

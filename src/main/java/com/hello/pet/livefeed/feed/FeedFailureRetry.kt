/*
 * Runnable with the same steps as FeedFailureMessage: it shows the reply's message, then reports
 * feed state 3. GoFeedCatFoodTask launches it on Dispatchers.Main when a failure follows an
 * earlier success.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.feed.model.FeedResult
import com.cytavel.networking.http.core.HiResponse

/**
 * 投喂失败时提示错误信息，并把投喂状态置为失败。
 */
internal class FeedFailureRetry(
    private val presenter: LiveFeedPresenter,
    private val response: HiResponse<FeedResult?>,
    private val feedType: Int,
) : Runnable {

    override fun run() {
        presenter.showError(response.msg)
        presenter.updateFeedState(
            3,
            "", "", feedType, presenter.getBlockRoomData(), "",
        )
    }
}

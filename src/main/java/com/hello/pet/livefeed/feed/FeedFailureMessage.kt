/*
 * Runnable that shows the server message from a failed feed reply, then reports feed state 3 with
 * empty strings, the stored feedType and the current block room data.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.feed.model.FeedResult
import com.cytavel.networking.http.core.HiResponse

/**
 * 提示接口返回的错误信息，并把投喂状态置为失败。
 */
internal class FeedFailureMessage(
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

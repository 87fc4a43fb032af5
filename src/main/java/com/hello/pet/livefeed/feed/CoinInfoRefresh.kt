/*
 * Applies response coin info to the presenter, mirrors its general balance (0 if absent) into feed
 * content, then calls back.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.feed.model.UserCoinInfo
import com.cytavel.networking.http.core.HiResponse

// 根据返回的币信息同步 presenter，并触发回调。
internal fun refreshCoinInfo(
    presenter: LiveFeedPresenter,
    res: HiResponse<UserCoinInfo?>,
    onlyCoinInfo: Boolean,
    callback: () -> Unit
) {
    presenter.applyCoinInfo(res.data)
    presenter.feedContent?.leftFeedMoney = presenter.coinInfo?.general ?: 0
    // Coin-only refreshes skip waiting for render.
    if (onlyCoinInfo) {
        callback()
    } else {
        presenter.afterRender {
            callback()
        }
    }
}

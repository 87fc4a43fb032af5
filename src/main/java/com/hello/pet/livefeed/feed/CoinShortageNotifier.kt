/*
 * Toasts a coin shortage if an activity exists, then reports feed state 3 regardless.
 */
package com.hello.pet.livefeed.feed

import com.cytavel.ui.widget.HMUIToast

// 爱心币不足时提示用户，并发送类型为 3 的投喂请求。
internal fun notifyCoinShortage(
    presenter: LiveFeedPresenter,
    feedType: Int
) {
    presenter.activity?.let {
        HMUIToast.toast(it, "爱心币不足")
    }
    presenter.updateFeedState(3, "", "", feedType, presenter.roomData, "")
}

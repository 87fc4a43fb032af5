/*
 * Applies a feed response to the presenter: TV live rooms first get their freeze-dry support
 * synced, then the content and raw response data are shown, and the callback fires after render.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.feed.model.UserFeedContent
import com.cytavel.networking.http.core.HiResponse

// 将喂养返回的 feed 内容应用到 presenter 状态并触发渲染。
internal fun applyFeedContent(
    presenter: LiveFeedPresenter,
    feedContent: UserFeedContent?,
    res: HiResponse<HashMap<String, Any>?>,
    callback: () -> Unit
) {
    if (presenter.roomData?.isTVLiveRoom == true) {
        // Creates an empty detail so the freeze-dry flag below has somewhere to be stored.
        if (null == presenter.roomData?.catHouseDetail) {
            presenter.roomData?.catHouseDetail = CatHouseDetail()
        }
        presenter.roomData?.catHouseDetail?.supportFreezeDrying =
            feedContent?.supportFreezeDryFlag ?: 0
        presenter.updateFreezeDryFlag(
            feedContent?.supportFreezeDryFlag == 1,
        )
    }
    presenter.showFeed(feedContent)
    presenter.applyResponseData(res.data)

    presenter.afterRender {
        callback()
    }
}

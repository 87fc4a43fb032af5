/*
 * Wraps a video download failure as a Context callback that sends a fixed failure message to the
 * view's download listener.
 */
package com.hello.pet.livefeed.widget

// 视频下载失败 UI 动作。
// 该动作只负责通知下载回调。
internal class VideoFailedOnUiAction(
    private val view: PetFeedMomentDetailItemView
) : (android.content.Context) -> Unit {

    override fun invoke(context: android.content.Context) {
        // Does nothing when mDownloadListener is null.
        view.mDownloadListener?.onFail("下载失败")
    }
}

/*
 * Wraps a share failure as a Context callback that sends a fixed failure message to the view's
 * download listener.
 */
package com.hello.pet.livefeed.widget

// 分享下载失败 UI 动作。
// 该动作只负责通知下载回调。
internal class ShareFailedOnUiAction(
    private val view: PetFeedMomentDetailItemView
) : (android.content.Context) -> Unit {

    override fun invoke(context: android.content.Context) {
        // Does nothing when mDownloadListener is null.
        view.mDownloadListener?.onFail("分享失败")
    }
}

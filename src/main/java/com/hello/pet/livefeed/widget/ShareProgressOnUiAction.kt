/*
 * Wraps one share progress value as a Context callback that forwards it to the view's download
 * listener.
 */
package com.hello.pet.livefeed.widget

// 分享下载进度动作。
// 该动作把下载进度转发给下载回调。
internal class ShareProgressOnUiAction(
    private val view: PetFeedMomentDetailItemView,
    private val progress: Int
) : (android.content.Context) -> Unit {

    override fun invoke(context: android.content.Context) {
        // Progress is fixed when the action is built, so each update needs a new instance.
        view.mDownloadListener?.onDownloading(progress)
    }
}

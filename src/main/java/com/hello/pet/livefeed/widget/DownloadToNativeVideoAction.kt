/*
 * Wraps a video download as a no-argument function that, when invoked, hands the media URL from
 * the stored message data to the view's downloadVideo.
 */
package com.hello.pet.livefeed.widget

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

// 下载到本地的视频动作。
// 该动作取消息中的媒体地址并交给视图下载视频。
internal class DownloadToNativeVideoAction(
    private val view: PetFeedMomentDetailItemView,
    private val data: BlockChatMessageItemData?
) : () -> Unit {

    override fun invoke() {
        // If data or its mediaInfo is null, the safe calls pass null to downloadVideo instead of
        // throwing.
        view.downloadVideo(data?.mediaInfo?.url)
    }
}

/*
 * Wraps a video-cover share request as a no-argument function that calls the view's downloadShare
 * with stored values when invoked.
 */
package com.hello.pet.livefeed.widget

// 视频封面下载分享操作。
// 该动作同时透传封面地址和原视频资源地址。
internal class DownloadVideoCoverShareAction(
    private val view: PetFeedMomentDetailItemView,
    private val coverPathUrl: String,
    private val videoUrl: String,
    private val mediaType: Int
) : () -> Unit {

    override fun invoke() {
        // Unlike the image action, the second argument carries the video URL, so downloadShare
        // receives both the cover and the video.
        view.downloadShare(coverPathUrl, videoUrl, mediaType)
    }
}

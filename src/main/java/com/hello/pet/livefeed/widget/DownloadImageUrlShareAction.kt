/*
 * Wraps an image share request as a no-argument function which, when invoked, calls downloadShare
 * on the given view with the stored image URL and media type.
 */
package com.hello.pet.livefeed.widget

// 图片下载分享操作。
// 该动作透传图片地址和媒体类型（视频地址为空），
// 由视图层继续负责图片下载和分享链路。
internal class DownloadImageUrlShareAction(
    private val view: PetFeedMomentDetailItemView,
    private val imgUrl: String,
    private val mediaType: Int
) : () -> Unit {

    override fun invoke() {
        // The second argument is an empty string here, whereas the video-cover variant passes a
        // real video URL in this position.
        view.downloadShare(imgUrl, "", mediaType)
    }
}

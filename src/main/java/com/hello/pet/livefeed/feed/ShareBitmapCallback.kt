/*
 * Callback that receives the rendered share image. A non-null Bitmap is logged by byte size and
 * passed to WeChatShare.shareWebpage with path and shareData.title; a null Bitmap is dropped
 * without a log.
 */
package com.hello.pet.livefeed.feed

import android.app.Activity
import android.graphics.Bitmap
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.share.WeChatShare
import com.cytavel.publicbundle.logger.EasyBikeLog

/**
 * 分享图片生成后的回调：拿到 Bitmap 后发起分享。
 */
internal class ShareBitmapCallback(
    private val activity: Activity,
    private val path: String,
    private val shareData: DynamicShareData,
) : (Bitmap?) -> Unit {

    override fun invoke(bitmap: Bitmap?) {
        if (bitmap != null) {
            EasyBikeLog.debug("share--> bitmap=" + bitmap.byteCount)
            WeChatShare.shareWebpage(activity, path, shareData.title, bitmap)
        }
    }
}

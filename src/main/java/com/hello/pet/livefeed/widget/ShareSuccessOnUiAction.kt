/*
 * Reports a finished share download: it logs the file path, passes the path to the supplied
 * success function, and then signals the view's download listener.
 */
package com.hello.pet.livefeed.widget

import com.cytavel.publicbundle.logger.EasyBikeLog

// 分享下载成功动作。
// 该动作在下载完成后回传文件路径，并更新下载状态回调。
internal class ShareSuccessOnUiAction(
    private val filePath: String,
    private val success: (String) -> Unit,
    private val view: PetFeedMomentDetailItemView
) : (android.content.Context) -> Unit {

    override fun invoke(context: android.content.Context) {
        EasyBikeLog.debug("下载视频", "完成 保存地址1---$filePath")
        // success runs before the listener is notified, and it still runs when no listener is set.
        success(filePath)
        view.mDownloadListener?.onSuccess()
    }
}

/*
 * Handles a finished video download. It saves the file at filePath to local storage using the
 * suffix held in the Ref. Inside the save callback it logs, queues deletion of the source file
 * through ThreadUtils, and reports success to the view's listener.
 */
package com.hello.pet.livefeed.widget

import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.utils.FileUtils2
import com.luck.picture.lib.utils.DownloadFileUtils
import java.io.File
import kotlin.jvm.internal.Ref

// 视频下载成功动作。
// 该动作把下载文件保存到本地，删除临时文件后通知下载回调。
internal class VideoSuccessOnUiAction(
    private val view: PetFeedMomentDetailItemView,
    private val filePath: String,
    private val suffix: Ref.ObjectRef<String>
) : (android.content.Context) -> Unit {

    override fun invoke(context: android.content.Context) {
        // suffix.element is read at invoke time, so a value written into the shared Ref after
        // construction is still used. view.context is passed here, not the invoke argument.
        DownloadFileUtils.saveLocalFile(view.context, filePath, suffix.element) {
            EasyBikeLog.debug("下载视频", "保存地址1---$filePath")
            // The delete sits inside the save callback, not after saveLocalFile returns, so the
            // source file stays in place until the save calls back.
            ThreadUtils.runInBackground { FileUtils2.deleteFile(File(filePath)) }
            view.mDownloadListener?.onSuccess("下载成功")
        }
    }
}
